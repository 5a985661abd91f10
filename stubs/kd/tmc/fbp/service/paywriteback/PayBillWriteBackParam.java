package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;

/**
 * Stand-in for the platform's write-back parameter: the operation and the pay bill it runs on.
 */
public class PayBillWriteBackParam {

    private final PayBillWriteBackOperateEnum operate;

    private final PayBillInfo payBill;

    public PayBillWriteBackParam(PayBillWriteBackOperateEnum operate, PayBillInfo payBill) {
        this.operate = operate;
        this.payBill = payBill;
    }

    public PayBillWriteBackOperateEnum getOperate() {
        return operate;
    }

    public PayBillInfo getPayBill() {
        return payBill;
    }

    /**
     * The pay bill: its id, amount and currency id, and the entity number, id and entry id of the
     * source bill it was drawn from.
     */
    public static class PayBillInfo {

        private final Long payBillId;

        private final BigDecimal payAmount;

        private final Long currencyId;

        private final String sourceBillNumber;

        private final Long sourceBillId;

        private final Long sourceBillEntryId;

        public PayBillInfo(Long payBillId, BigDecimal payAmount, Long currencyId, String sourceBillNumber, Long sourceBillId, Long sourceBillEntryId) {
            this.payBillId = payBillId;
            this.payAmount = payAmount;
            this.currencyId = currencyId;
            this.sourceBillNumber = sourceBillNumber;
            this.sourceBillId = sourceBillId;
            this.sourceBillEntryId = sourceBillEntryId;
        }

        public Long getPayBillId() {
            return payBillId;
        }

        public BigDecimal getPayAmount() {
            return payAmount;
        }

        public Long getCurrencyId() {
            return currencyId;
        }

        public String getSourceBillNumber() {
            return sourceBillNumber;
        }

        public Long getSourceBillId() {
            return sourceBillId;
        }

        public Long getSourceBillEntryId() {
            return sourceBillEntryId;
        }
    }
}
