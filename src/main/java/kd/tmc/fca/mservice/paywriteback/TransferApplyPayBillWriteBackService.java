/*
 * Validates and measures cas_transferapply source bills when pay bills created from them are
 * saved, submitted or paid. getSourceBill loads status, invalid flag, payee currency and entry
 * payee amounts, and those fields drive the other hooks. doSaveValidateExecute runs the base
 * checks and then requires status C and a cleared invalid flag, and submit and pay repeat the same
 * validation. The payable amount comes from the matched entry, and the locked amount is summed
 * from other cas_paybill records on the same entry.
 */
package kd.tmc.fca.mservice.paywriteback;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

public class TransferApplyPayBillWriteBackService extends AbstractPayBillWriteBackService {

    private static final Log LOGGER = LogFactory.getLog(TransferApplyPayBillWriteBackService.class);

    /**
     * 业务单据校验回写【保存】
     *
     * @param param       回写参数
     * @param sourceBill  付款申请单
     */
    @Override
    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        LOGGER.info("doSaveValidateExecute begin");
        // Base class checks run first; an exception there stops before the status and invalid-flag
        // checks.
        super.doSaveValidateExecute(param, sourceBill);
        // Display name shared by both messages below, in the current locale.
        String entityName = sourceBill.getDataEntityType().getDisplayName().getLocaleValue();

        // Any status other than C is rejected with a message, including the bill number, saying
        // the source must be audited.
        if (!"C".equals(sourceBill.getString("billstatus"))) {
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s单据的源单[%2$s]付款状态须等于已审核。", "TransferApplyPayBillWriteBackService_0", "tmc-fca-mservice",
                    new Object[0]), entityName, sourceBill.getString("billno")));
        }

        // A bill that passes the status check is still rejected when invalidflag is set.
        if (sourceBill.getBoolean("invalidflag")) {
            throw new KDBizException(String.format(ResManager.loadKDString("%1$s单据的源单[%2$s]已作废。", "TransferApplyPayBillWriteBackService_1", "tmc-fca-mservice",
                    new Object[0]), entityName, sourceBill.getString("billno")));
        }
    }

    /**
     * 业务单据校验回写【提交】
     *
     * @param param       回写参数
     * @param sourceBill  付款申请单
     */
    @Override
    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Submit reruns the full save validation, base class checks included, so status and
        // invalid flag are checked again at this step.
        doSaveValidateExecute(param, sourceBill);
    }

    /**
     * 业务单据校验回写【支付】
     *
     * @param param       回写参数
     * @param sourceBill  付款申请单
     */
    @Override
    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Pay also reruns the save validation, so the source bill is checked once more right
        // before payment.
        doSaveValidateExecute(param, sourceBill);
    }

    /**
     * 加载源单
     */
    @Override
    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
        // The validation reads billstatus and invalidflag, and the currency and amount hooks read
        // payeecurrency and e_payeeamount, which is why exactly these fields are loaded.
        return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "cas_transferapply", "id, billno, billstatus, invalidflag, payeecurrency, cas_transferapply_entry.e_payeeamount");
    }

    @Override
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        // The currency comes from payeecurrency, the field loaded by getSourceBill.
        return sourceBill.getDynamicObject("payeecurrency").getLong("id");
    }

    @Override
    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
        return null;
    }

    @Override
    protected BigDecimal getSourceBillPayAmount(PayBillWriteBackParam param, DynamicObject sourceBill) {
        DynamicObjectCollection entries = sourceBill.getDynamicObjectCollection("cas_transferapply_entry");
        // The entry whose primary key equals the pay bill's source entry id supplies
        // e_payeeamount; when none matches, the method falls through to ZERO.
        Optional<DynamicObject> entry = entries.stream().filter(e -> Objects.equals(e.getPkValue(), param.getPayBill().getSourceBillEntryId())).findFirst();
        if (entry.isPresent()) {
            return entry.get().getBigDecimal("e_payeeamount");
        }

        return BigDecimal.ZERO;
    }

    @Override
    protected BigDecimal getSourceBillLockPayAmount(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Every other pay bill on the same source entry counts towards the locked amount, except
        // bills in status G or F. The current pay bill is excluded so its own amount is not counted
        // twice.
        QFilter filter = new QFilter("entry.e_sourcebillentryid", "=", param.getPayBill().getSourceBillEntryId());
        filter = filter.and("billstatus", "not in", Arrays.asList("G", "F"));
        filter = filter.and("id", "<>", param.getPayBill().getPayBillId());

        DynamicObjectCollection paybills = QueryServiceHelper.query("cas_paybill", "entry.e_actamt", filter.toArray());
        // Sums e_actamt from a ZERO seed; other pay bills of 400 and 100 give 500, and no rows
        // give 0.
        return paybills.stream().map(p -> p.getBigDecimal("entry.e_actamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

}
