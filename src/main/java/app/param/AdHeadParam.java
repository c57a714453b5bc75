/*
 * Plain holder for six public string values sent with an ad request; toString prints them with
 * snake_case labels for the multi-word names, such as app_lang.
 */
package app.param;

public class AdHeadParam {
    public String url;
    public String key;
    public String appLang;
    public String appId;
    public String adAppId;
    public String token;

    @Override
    public String toString() {
        // A null field prints as the text null in quotes, e.g. url='null'.
        return "AdHeadParam{" +
                "url='" + url + '\'' +
                ", key='" + key + '\'' +
                ", app_lang='" + appLang + '\'' +
                ", app_id='" + appId + '\'' +
                ", ad_app_id='" + adAppId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
