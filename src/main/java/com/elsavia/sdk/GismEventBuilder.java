/*
 * Fluent builders for the two event kinds the app sends to GismSDK.onEvent: register and pay. Each
 * build() makes a fresh GismEvent with its action name and fields, and flag turns each boolean
 * into "1" or "0".
 */
package com.elsavia.sdk;

/** Builds the register and pay events the app reports. */
public final class GismEventBuilder {
    private GismEventBuilder() {
    }

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    public static final class RegisterBuilder {
        /**
         * Left unset, success is false, so rst is "0".
         */
        private boolean success;
        private String type = "";

        public RegisterBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterBuilder registerType(String type) {
            // A null type is stored here and only becomes "" inside GismEvent.put.
            this.type = type;
            return this;
        }

        public GismEvent build() {
            // For example, isRegisterSuccess(true).registerType("phone") gives action "register"
            // with rst=1 and type=phone.
            return new GismEvent("register").put("rst", flag(success)).put("type", type);
        }
    }

    public static final class PayBuilder {
        private boolean success;
        private float amount;
        private String contentName = "";

        public PayBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayBuilder payAmount(float amount) {
            this.amount = amount;
            return this;
        }

        public PayBuilder contentName(String contentName) {
            this.contentName = contentName;
            return this;
        }

        public GismEvent build() {
            // amount goes through String.valueOf(float), so payAmount(6) gives "6.0" and
            // payAmount(0.1f) gives "0.1". An unset contentName stays "".
            return new GismEvent("pay").put("rst", flag(success)).put("amount", String.valueOf(amount)).put("item", contentName);
        }
    }
}
