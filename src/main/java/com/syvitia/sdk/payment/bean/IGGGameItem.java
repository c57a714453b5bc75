package com.syvitia.sdk.payment.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>=============================================================<br>
 * This object stores the item information in game loaded from IGG Server<br>
 * =============================================================<br>
 */
public class IGGGameItem implements Serializable {

	/** The ID of the game item. */
	private Integer id;

	/** The title of the game item. */
	private String title;

	/** The point of the game item this character will get. */
	private Integer point;

	/** The additional free point of the game item this character will get. */
	private Integer freePoints;

	/** The promotions of the game item. */
	private List<IGGGameItemPromotion> promotions;

	/**
	 * The type of the game item. For more information, please check {@link IGGGameItem.Type}
	 */
	private int type;

	/**
	 * This attribute tells you what this game item is, please check {@link IGGGameItem.Category}
	 * for more details.
	 */
	private int category;

	/**
	 * The flag of the game item tells us which tag it should be displayed in the game. For more information, please check {@link IGGGameItem.Flag}
	 */
	private int flag;

	/** The ID of related subscription item. */
	private Integer associatedSubscriptionItemId;

	/** The credit rate of game item. */
	private double creditRate;

	/** The purchase information of game item. */
	private IGGGameItemPurchase purchase;

	/** Contains the constants of game item type. */
	public static class Type {
		/**
		 * Values compared against getType(). The parsers store whatever integer the server sends
		 * without checking, so other values can appear.
		 */
		public static final int CONSUMABLE = 1;
		public static final int AUTO_RENEWABLE_SUBSCRIPTION = 2;
	}

	/** Contains the constants of game item category. */
	public static class Category {
		/**
		 * The codes are neither contiguous nor in ascending order, so match by value, never by
		 * position. Unknown codes are stored unchecked.
		 */
		public static final int CASH = 1;
		public static final int COIN = 2;
		public static final int GOLD = 3;
		public static final int SILVER = 4;
		public static final int ACTIVITY = 6;
		public static final int FRAUD = 11;
		public static final int SERVICE = 99;
		public static final int REDEEMED_IN_STORE = 15;
		public static final int STORE_POINT = 16;
	}

	/** Contains the constants of game item flag. */
	public static class Flag {
		/** No flag tag. */
		public static final int NORMAL = 1;
		/** Discounted flag tag. */
		public static final int DISCOUNTED = 2;
		/** HOT flag tag. */
		public static final int HOT = 3;
		/** NEW flag tag. */
		public static final int NEW = 4;
	}

	/**
	 * Initializes itself with the JSONObject.
	 * 
	 * @param gameItemJSON
	 *            JSONObject
	 * @return {@link IGGGameItem}
	 * @throws JSONException
	 */
    @Deprecated
	public static IGGGameItem createFromJSON(JSONObject gameItemJSON) throws JSONException {
		// Parser for the pc_-prefixed schema. Every key except sc_id is required, because getInt
		// and getString throw JSONException when a key is missing. One absent field fails the
		// whole item.
		IGGGameItem obj = new IGGGameItem();

		obj.id = gameItemJSON.getInt("pc_id");
		obj.title = gameItemJSON.getString("pc_name");
		obj.point = gameItemJSON.getInt("pc_point");
		obj.freePoints = gameItemJSON.getInt("pc_free_point");
		obj.type = gameItemJSON.getInt("pc_type");
		obj.category = gameItemJSON.getInt("pc_category");
		obj.flag = gameItemJSON.getInt("pc_flag");
		// When sc_id is absent or JSON null, associatedSubscriptionItemId stays null, meaning no
		// related subscription.
		if(!gameItemJSON.isNull("sc_id")) {
			obj.associatedSubscriptionItemId = gameItemJSON.getInt("sc_id");
		}
		obj.creditRate = gameItemJSON.getInt("pc_credit_rate");

		// The purchase data is read from this same top-level object, not from a nested one.
		IGGGameItemPurchase purchase = IGGGameItemPurchase.createFromJSON(gameItemJSON);
		obj.purchase = purchase;

		return obj;
	}

	/**
	 * Parser for the newer schema. id, name, point, category and type are required and throw
	 * JSONException when missing. flag, present_list, related_sc_id and credit_rate are optional.
	 */
	public static IGGGameItem createFromJsonV2(JSONObject gameItemJSON) throws JSONException {
		IGGGameItem obj = new IGGGameItem();

		obj.setId(gameItemJSON.getInt("id"));
		obj.setTitle(gameItemJSON.getString("name"));
		obj.setPoint(gameItemJSON.getInt("point"));
		obj.setType(gameItemJSON.getInt("type"));
		obj.setCategory(gameItemJSON.getInt("category"));

        // Without a flag the field keeps its int default of 0, which matches none of the Flag
        // constants.
        if(!gameItemJSON.isNull("flag")) {
            obj.setFlag(gameItemJSON.getInt("flag"));
        }

        // freePoints is derived, not read: it is the sum of the promotions' points. For example,
        // presents of 50 and 20 give 70. With no present_list it is 0 and promotions stays null;
        // an empty array gives 0 and an empty list.
        int freePoints = 0;
        if (!gameItemJSON.isNull("present_list")){
            JSONArray promotionJSONArray = gameItemJSON.getJSONArray("present_list");
            List<IGGGameItemPromotion> promotions = new ArrayList<IGGGameItemPromotion>();
            for (int i = 0; i < promotionJSONArray.length();i++){
                IGGGameItemPromotion promotion = IGGGameItemPromotion.createFromJson(promotionJSONArray.getJSONObject(i));
                freePoints += promotion.getFreePoints();
                promotions.add(promotion);
            }
            obj.setPromotions(promotions);
        }
        obj.setFreePoints(freePoints);

		if(!gameItemJSON.isNull("related_sc_id")) {
			obj.setAssociatedSubscriptionItemId(gameItemJSON.getInt("related_sc_id"));
		}
		// Without credit_rate the rate stays 0.0.
		if(!gameItemJSON.isNull("credit_rate")) {
		    obj.setCreditRate(gameItemJSON.getInt("credit_rate"));
        }

		// See IGGGameItemPurchase.createFromJsonV2 for its own optional keys and defaults.
		IGGGameItemPurchase purchase = IGGGameItemPurchase.createFromJsonV2(gameItemJSON);
		obj.setPurchase(purchase);

		return obj;
	}

	/**
	 * Returns the ID of the related subscription item, or null if there is none.
	 *
	 * @return Integer
	 */
	public synchronized Integer getAssociatedSubscriptionItemId() {
		return this.associatedSubscriptionItemId;
	}

	/**
	 * Returns the category of this game item. For more information, please check {@link IGGGameItem.Category}
	 * 
	 * @return int
	 * @see IGGGameItem.Category
	 */
	public synchronized int getCategory() {
		return this.category;
	}

	/**
	 * Returns the credit rate of this game item.
	 * 
	 * @return double
	 */
	public synchronized double getCreditRate() {
		return this.creditRate;
	}

	/**
	 * The flag of the game item tells us which tag it should be displayed in the game. 
	 * For more information, please check {@link IGGGameItem.Flag}
	 * 
	 * @return int
	 * @see IGGGameItem.Flag
	 */
	public synchronized int getFlag() {
		return this.flag;
	}

	/**
	 * Returns the additional free point of the game item this character will get.
	 * 
	 * @return Integer
	 */
	public synchronized Integer getFreePoints() {
		return this.freePoints;
	}

	/**
	 * Returns the ID of the game item.
	 * 
	 * @return Integer
	 */
	public synchronized Integer getId() {
		return id;
	}

	/**
	 * Returns the point of the game item this character will get.
	 * 
	 * @return Integer
	 */
	public synchronized Integer getPoint() {
		return this.point;
	}

	/**
	 * @return the promotions
	 */
	public List<IGGGameItemPromotion> getPromotions() {
		// May be null, as it is for items built by createFromJSON or from JSON without
		// present_list. This is the stored list itself, so changes made by the caller alter this
		// item.
		return this.promotions;
	}

	/**
	 * Returns the purchase information of the game item.
	 * 
	 * @return {@link IGGGameItemPurchase}
	 */
	public synchronized IGGGameItemPurchase getPurchase() {
		return this.purchase;
	}

	/**
	 * Returns the title of the game item.
	 * 
	 * @return String
	 */
	public synchronized String getTitle() {
		return this.title;
	}

	/**
	 * Returns the type of the game item. For more information, please check {@link IGGGameItem.Type}
	 * 
	 * @return int
	 * @see IGGGameItem.Type
	 */
	public synchronized int getType() {
		return this.type;
	}

	/**
	 * See {@link IGGGameItem#getAssociatedSubscriptionItemId()}
	 * 
	 * @param new_associatedSubscriptionItemId
	 */
	public void setAssociatedSubscriptionItemId(Integer new_associatedSubscriptionItemId) {
		this.associatedSubscriptionItemId = new_associatedSubscriptionItemId;
	}

	/**
	 * See {@link IGGGameItem#getCategory()}
	 * 
	 * @param new_category
	 */
	public void setCategory(int new_category) {
		this.category = new_category;
	}

	/**
	 * See {@link IGGGameItem#getCreditRate()}
	 * 
	 * @param new_creditRate
	 */
	public void setCreditRate(double new_creditRate) {
		this.creditRate = new_creditRate;
	}

	/**
	 * See {@link IGGGameItem#getFlag()}
	 * 
	 * @param new_flag
	 */
	public void setFlag(int new_flag) {
		this.flag = new_flag;
	}

	/**
	 * See {@link IGGGameItem#getFreePoints()}
	 * 
	 * @param new_freePoints
	 */
	public void setFreePoints(Integer new_freePoints) {
		this.freePoints = new_freePoints;
	}

	/**
	 * See {@link IGGGameItem#getId()}
	 * 
	 * @param new_id
	 */
	public void setId(Integer new_id) {
		this.id = new_id;
	}

	/**
	 * See {@link IGGGameItem#getPoint()}
	 * 
	 * @param new_point
	 */
	public void setPoint(Integer new_point) {
		this.point = new_point;
	}

	/**
	 * @param promotions the promotions to set
	 */
	public void setPromotions(List<IGGGameItemPromotion> promotions) {
		this.promotions = promotions;
	}

	/**
	 * See {@link IGGGameItem#getPurchase()}
	 * 
	 * @param new_purchase
	 */
	public void setPurchase(IGGGameItemPurchase new_purchase) {
		this.purchase = new_purchase;
	}

	/**
	 * See {@link IGGGameItem#getTitle()}
	 * 
	 * @param new_title
	 */
	public void setTitle(String new_title) {
		this.title = new_title;
	}

	/**
	 * See {@link IGGGameItem#getType()}
	 * 
	 * @param new_type
	 */
	public void setType(int new_type) {
		this.type = new_type;
	}

}
