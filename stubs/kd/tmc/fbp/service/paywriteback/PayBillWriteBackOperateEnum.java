package kd.tmc.fbp.service.paywriteback;

/**
 * Stand-in for the platform's write-back operations of a pay bill, each with its display name.
 */
public enum PayBillWriteBackOperateEnum {

    SAVE("保存"), SUBMIT("提交"), PAY("付款"), RENOTE("退票"), CHARGEBACK("退单");

    private final String name;

    PayBillWriteBackOperateEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
