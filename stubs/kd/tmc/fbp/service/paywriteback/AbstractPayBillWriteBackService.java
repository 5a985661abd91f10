package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

/**
 * Stand-in for the platform's write-back validation of a pay bill against its source bill. The
 * platform calls validateExecute; a service fills in the hooks and the source bill's values.
 */
public abstract class AbstractPayBillWriteBackService {

    /**
     * Loads the source bill, runs the hook of the operation, and for save, submit and pay refuses a
     * pay bill in another currency than the source bill's, or whose amount is more than the source
     * bill's payable amount less the amount that other pay bills lock.
     */
    public void validateExecute(PayBillWriteBackParam param) {
        DynamicObject sourceBill = getSourceBill(param.getPayBill());
        PayBillWriteBackOperateEnum operate = param.getOperate();
        switch (operate) {
            case SAVE:
                doSaveValidateExecute(param, sourceBill);
                break;
            case SUBMIT:
                doSubmitValidateExecute(param, sourceBill);
                break;
            case PAY:
                doPayValidateExecute(param, sourceBill);
                break;
            case RENOTE:
                doRenoteValidateExecute(param, sourceBill);
                return;
            default:
                doChargeBackValidateExecute(param, sourceBill);
                return;
        }

        PayBillWriteBackParam.PayBillInfo payBill = param.getPayBill();
        if (!Objects.equals(payBill.getCurrencyId(), getSourceBillCurrencyId(sourceBill))) {
            throw new KDBizException(String.format("%s失败: 付款单币别与源单币别不一致。", operate.getName()));
        }
        BigDecimal available = getSourceBillPayAmount(param, sourceBill).subtract(getSourceBillLockPayAmount(param, sourceBill));
        if (payBill.getPayAmount().compareTo(available) > 0) {
            throw new KDBizException(String.format("%s失败: 付款金额%s超过源单可付金额%s。", operate.getName(), payBill.getPayAmount(), available));
        }
    }

    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doRenoteValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doChargeBackValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected abstract DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo);

    protected abstract Long getSourceBillCurrencyId(DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillPayAmount(DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillPayAmount(PayBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillLockPayAmount(PayBillWriteBackParam param, DynamicObject sourceBill);
}
