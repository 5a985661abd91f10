/*
 * Supplies the source-bill side of pay-bill write-back for fca_transdownbill documents by filling
 * in the hooks of AbstractPayBillWriteBackService. The bill is loaded with only id, billno,
 * currency and entry transamt. Currency and per-entry amount are read from that loaded object,
 * while the amount already held by other pay bills is queried from cas_paybill. Save, submit and
 * pay add no checks of their own and do not call the base versions, while renote and chargeback
 * always throw a localized error naming the source entity.
 */
package kd.tmc.fca.mservice.paywriteback;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

public class TransDownBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

    @Override
    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {

    }

    @Override
    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {

    }

    @Override
    protected void doPayValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {

    }

    @Override
    protected void doRenoteValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Every call throws; the resource text under key TransDownBillPayBillWriteBackService_0
        // gets the renote operation name as %1$s and the source entity display name from
        // getEntityName as %2$s.
        throw new KDBizException(String.format(ResManager.loadKDString("%1$s失败: %2$s单据生成的付款单，不支持退票。", "TransDownBillPayBillWriteBackService_0", "tmc-fca-mservice",
                                               new Object[0]),
                                               PayBillWriteBackOperateEnum.RENOTE.getName(),
                                               getEntityName(param, sourceBill)));
    }

    @Override
    protected void doChargeBackValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Same pattern as the renote check, but with the chargeback operation name and resource
        // key TransDownBillPayBillWriteBackService_1.
        throw new KDBizException(String.format(ResManager.loadKDString("%1$s失败: %2$s单据生成的付款单，不支持退单。", "TransDownBillPayBillWriteBackService_1", "tmc-fca-mservice",
                                               new Object[0]),
                                               PayBillWriteBackOperateEnum.CHARGEBACK.getName(),
                                               getEntityName(param, sourceBill)));
    }

    @Override
    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
        // Only the listed fields are loaded, and the other hooks read currency and entrys.transamt
        // from this object, so any new field read from sourceBill belongs in this list.
        return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "fca_transdownbill", "id, billno, currency, entrys.transamt");
    }

    @Override
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        // Returns the id of the currency reference loaded by getSourceBill.
        return sourceBill.getDynamicObject("currency").getLong("id");
    }

    @Override
    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
        return null;
    }

    @Override
    protected BigDecimal getSourceBillPayAmount(PayBillWriteBackParam param, DynamicObject sourceBill) {
        DynamicObjectCollection entries = sourceBill.getDynamicObjectCollection("entrys");
        // Matches the entry whose primary key equals the pay bill's source entry id; with entries
        // 11 and 12 and source entry 12 the transamt of entry 12 is returned, while source entry
        // 13 matches nothing and yields ZERO.
        Optional<DynamicObject> entry = entries.stream().filter(e -> Objects.equals(e.getPkValue(), param.getPayBill().getSourceBillEntryId())).findFirst();
        if (entry.isPresent()) {
            return entry.get().getBigDecimal("transamt");
        }

        return BigDecimal.ZERO;
    }

    @Override
    protected BigDecimal getSourceBillLockPayAmount(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Pay bills in status G or F are left out of the locked total, and only rows tied to the
        // same source entry are counted.
        QFilter filter = new QFilter("billstatus", "not in", Arrays.asList("G", "F"));
        filter = filter.and("entry.e_sourcebillentryid", "=", param.getPayBill().getSourceBillEntryId());

        // Leaves out the pay bill now being written back, so the total reflects only the other pay
        // bills.
        filter = filter.and("id", "<>", param.getPayBill().getPayBillId());

        DynamicObjectCollection paybills = QueryServiceHelper.query("cas_paybill", "entry.e_actamt", filter.toArray());
        // Sums e_actamt over the returned rows from a ZERO seed; rows of 300 and 200 give 500, and
        // no rows give 0.
        return paybills.stream().map(p -> p.getBigDecimal("entry.e_actamt")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private String getEntityName(PayBillWriteBackParam param, DynamicObject sourceBill) {
        IDataEntityType dataEntityType;
        // Prefers the loaded bill's own entity type; when the bill is null or its type is named
        // PlainObject, the type is looked up from the pay bill's source bill number instead.
        if(sourceBill != null && !sourceBill.getDataEntityType().getName().equals("PlainObject")) {
            dataEntityType = sourceBill.getDataEntityType();
        } else {
            dataEntityType = MetadataServiceHelper.getDataEntityType(param.getPayBill().getSourceBillNumber());
        }

        return dataEntityType.getDisplayName().toString();
    }

}
