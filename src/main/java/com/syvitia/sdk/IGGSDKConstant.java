package com.syvitia.sdk;

/**
 * The SDK's enumerations: the game family and data centre that pick the service hosts, the login
 * type of a session, and the payment order and store types.
 */
public class IGGSDKConstant {

    public enum IGGFamily {
        IGG, FP
    }

    public enum IGGIDC {
        SND, TW, SG, EU
    }

    public enum IGGLoginType {
        NONE, GUEST
    }

    public enum OrderType {
        NORMAL, FRAUD_REPAY
    }

    public enum PaymentType {
        GOOGLE_PLAY("google_play"), SAMSUNG("samsung"), HUAWEI("huawei");

        private final String name;

        PaymentType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
