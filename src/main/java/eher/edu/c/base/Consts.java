package eher.edu.c.base;

/**
 * App-wide constants.
 */
public class Consts {

    /**
     * How the user signs in. toString() (the constant name) is the server's loginType value and is
     * also the "type" kept in the settings: "phone", "QQ", "weChart".
     */
    public enum LoginType {
        phone, QQ, weChart
    }

    /**
     * What a WeChat payment is for; payTypeName is the order type sent with the order query.
     */
    public enum PayType {
        // 课程或资料购买
        Pay_Product_Buy("purchase"),
        // 打赏
        Pay_Product_Reword("reward");

        private final String payTypeName;

        PayType(String payTypeName) {
            this.payTypeName = payTypeName;
        }

        public String getPayTypeName() {
            return payTypeName;
        }
    }

    /**
     * Where a category list is shown; toString() is sent as productCategoryType.
     */
    public enum ProductCategoryType {
        HomePage
    }
}
