/*
 * Builds an in-memory set of bills for the pay-bill write-back services and runs each service
 * through validateExecute, as the platform would. declareEntityTypes has to run first, because
 * saveSourceBill and savePayBill look up each bill's entity type by its number. call turns a
 * KDBizException into its message, so one string shows the result. main stores three source bills
 * and four pay bills, then prints the result of every operation at amounts 400 and 750 for each of
 * the three services.
 */
package kd.tmc.fca.mservice.paywriteback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

/**
 * The platform's part, which does not run here: it declares the entity types, stores source bills
 * and pay bills, and calls each write-back service as the platform does, printing what came back.
 */
public class PayBillWriteBackExample {

    /**
     * Currency id that every source bill saved here carries; the test passes 2L as a currency that
     * does not match it.
     */
    public static final Long CNY = 1L;

    public static void declareEntityTypes() {
        MetadataServiceHelper.declare("fca_transdownbill", "资金下拨单");
        MetadataServiceHelper.declare("fca_transupbill", "资金上划单");
        MetadataServiceHelper.declare("cas_transferapply", "转账申请单");
        MetadataServiceHelper.declare("cas_paybill", "付款单");
    }

    /**
     * Stores a source bill in CNY under its currency property, with one entry for each amount; the
     * entries' ids are id + 1, id + 2 and so on.
     */
    public static DynamicObject saveSourceBill(String entity, long id, String currency, String entries, String amount, long... amounts) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (int i = 0; i < amounts.length; i++) {
            // Entry rows have no entity type, only an id and the amount under the property name
            // given, so this one helper fits each entity's own property names.
            rows.add(new DynamicObject(null).set("id", id + i + 1).set(amount, BigDecimal.valueOf(amounts[i])));
        }
        // billno is "B" + id, so bill 300 appears as [B300] in the refusal messages that the test
        // expects.
        DynamicObject bill = new DynamicObject(MetadataServiceHelper.getDataEntityType(entity)).set("id", id).set("billno", "B" + id)
                .set(currency, new DynamicObject(null).set("id", CNY)).set(entries, rows);
        SaveServiceHelper.save(bill);
        // main and the test set billstatus and invalidflag on this returned object after it has
        // been saved.
        return bill;
    }

    /** Stores a pay bill in that status drawn on a source entry. */
    public static void savePayBill(long id, String status, long sourceEntryId, long amount) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        // Holds one entry with id id * 10, so pay bill 1 has entry 10; e_sourcebillentryid links
        // the entry to its source entry and e_actamt holds the amount.
        rows.add(new DynamicObject(null).set("id", id * 10).set("e_sourcebillentryid", sourceEntryId).set("e_actamt", BigDecimal.valueOf(amount)));
        SaveServiceHelper.save(new DynamicObject(MetadataServiceHelper.getDataEntityType("cas_paybill")).set("id", id).set("billstatus", status).set("entry", rows));
    }

    /** Calls the service as the platform does and gives "passed" or the refusal's message. */
    public static String call(AbstractPayBillWriteBackService service, PayBillWriteBackOperateEnum operate, long payBillId, long amount, Long currencyId,
                              String sourceEntity, long sourceId, long sourceEntryId) {
        try {
            // Only KDBizException is caught; any other exception reaches the caller.
            service.validateExecute(new PayBillWriteBackParam(operate,
                    new PayBillWriteBackParam.PayBillInfo(payBillId, BigDecimal.valueOf(amount), currencyId, sourceEntity, sourceId, sourceEntryId)));
            return "passed";
        } catch (KDBizException e) {
            return e.getMessage();
        }
    }

    public static void main(String[] args) {
        declareEntityTypes();
        saveSourceBill("fca_transdownbill", 100L, "currency", "entrys", "transamt", 1000, 500);
        saveSourceBill("fca_transupbill", 200L, "currency", "entrys", "transamt", 800, 300);
        // Only the transfer application gets billstatus C and invalidflag false, and it uses
        // payeecurrency and its own entry and amount property names.
        saveSourceBill("cas_transferapply", 300L, "payeecurrency", "cas_transferapply_entry", "e_payeeamount", 600, 400)
                .set("billstatus", "C").set("invalidflag", false);
        // Pay bills 1 and 2 draw on entry 101, 3 on entry 201 and 4 on entry 301, in statuses C,
        // G, C and F.
        savePayBill(1L, "C", 101L, 300);
        savePayBill(2L, "G", 101L, 400);
        savePayBill(3L, "C", 201L, 100);
        savePayBill(4L, "F", 301L, 200);

        AbstractPayBillWriteBackService[] services = {new TransDownBillPayBillWriteBackService(), new TransUpBillPayBillWriteBackService(),
                new TransferApplyPayBillWriteBackService()};
        // services, sourceIds and sourceEntities line up by index; the entry id passed is sourceId
        // + 1, the first entry of each bill.
        long[] sourceIds = {100L, 200L, 300L};
        String[] sourceEntities = {"fca_transdownbill", "fca_transupbill", "cas_transferapply"};
        for (int i = 0; i < services.length; i++) {
            for (PayBillWriteBackOperateEnum operate : PayBillWriteBackOperateEnum.values()) {
                for (long amount : new long[] {400, 750}) {
                    // Uses pay bill id 9, which no stored pay bill has, for every operation and
                    // amount.
                    System.out.println(services[i].getClass().getSimpleName() + " " + operate.getName() + " " + amount + ": "
                            + call(services[i], operate, 9L, amount, CNY, sourceEntities[i], sourceIds[i], sourceIds[i] + 1));
                }
            }
        }
    }
}
