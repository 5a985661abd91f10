/*
 * Checks the write-back services against bills stored through PayBillWriteBackExample, comparing
 * what call returns with "passed" or with an exact refusal message. Each test starts from an empty
 * store with the entity types declared again, so bills saved by one test do not reach another. The
 * tests cover the transfer application's status and void checks, the amount still payable after
 * other pay bills on the same entry, a currency mismatch, and the refusal of renote and chargeback
 * on the trans-down and trans-up bills.
 */
package kd.tmc.fca.mservice.paywriteback;

import static kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum.CHARGEBACK;
import static kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum.PAY;
import static kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum.RENOTE;
import static kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum.SAVE;
import static kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum.SUBMIT;
import static kd.tmc.fca.mservice.paywriteback.PayBillWriteBackExample.CNY;
import static kd.tmc.fca.mservice.paywriteback.PayBillWriteBackExample.call;
import static kd.tmc.fca.mservice.paywriteback.PayBillWriteBackExample.savePayBill;
import static kd.tmc.fca.mservice.paywriteback.PayBillWriteBackExample.saveSourceBill;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackOperateEnum;

class PayBillWriteBackServiceTest {

    /**
     * ENTITIES and SERVICES line up by index, so ENTITIES[i] is the source entity for SERVICES[i].
     */
    private static final String[] ENTITIES = {"fca_transdownbill", "fca_transupbill"};

    private static final AbstractPayBillWriteBackService[] SERVICES = {new TransDownBillPayBillWriteBackService(), new TransUpBillPayBillWriteBackService()};

    private final TransferApplyPayBillWriteBackService transferApply = new TransferApplyPayBillWriteBackService();

    @BeforeEach
    void setUp() {
        // Clearing has to come first, because the store is static and would otherwise keep bills
        // from earlier tests.
        SaveServiceHelper.clear();
        PayBillWriteBackExample.declareEntityTypes();
    }

    private DynamicObject saveTransferApply(long... amounts) {
        // Returns the stored bill, which a test changes in place to try other states.
        return saveSourceBill("cas_transferapply", 300L, "payeecurrency", "cas_transferapply_entry", "e_payeeamount", amounts)
                .set("billstatus", "C").set("invalidflag", false);
    }

    @Test
    void transferApplyPassesOnlyWhileAuditedAndNotVoided() {
        DynamicObject apply = saveTransferApply(600);
        for (PayBillWriteBackOperateEnum operate : new PayBillWriteBackOperateEnum[] {SAVE, SUBMIT, PAY}) {
            // Resets the bill at the start of each pass, because the previous pass ends with
            // invalidflag true.
            apply.set("billstatus", "C").set("invalidflag", false);
            assertEquals("passed", call(transferApply, operate, 9L, 600, CNY, "cas_transferapply", 300L, 301L));
            apply.set("billstatus", "B");
            assertEquals("转账申请单单据的源单[B300]付款状态须等于已审核。", call(transferApply, operate, 9L, 600, CNY, "cas_transferapply", 300L, 301L));
            apply.set("billstatus", "C").set("invalidflag", true);
            // billstatus is back to C here, so the expected refusal comes from the void flag
            // alone.
            assertEquals("转账申请单单据的源单[B300]已作废。", call(transferApply, operate, 9L, 600, CNY, "cas_transferapply", 300L, 301L));
        }
    }

    @Test
    void transferApplyCountsOtherPayBillsExceptStatusGAndF() {
        // Gives entry 301 an amount of 600 and entry 302 an amount of 400.
        saveTransferApply(600, 400);
        savePayBill(1L, "G", 301L, 100);
        savePayBill(2L, "F", 301L, 150);
        savePayBill(3L, "C", 301L, 50);
        savePayBill(9L, "A", 301L, 350);
        // 550 is 600 less pay bill 3's 50: the bills in status G (100) and F (150) do not count,
        // and neither does pay bill 9's own 350, since it is the bill being checked.
        assertEquals("passed", call(transferApply, PAY, 9L, 550, CNY, "cas_transferapply", 300L, 301L));
        assertEquals("付款失败: 付款金额551超过源单可付金额550。", call(transferApply, PAY, 9L, 551, CNY, "cas_transferapply", 300L, 301L));
        // 303 is not an entry of the bill, and the expected payable amount is 0.
        assertEquals("保存失败: 付款金额1超过源单可付金额0。", call(transferApply, SAVE, 9L, 1, CNY, "cas_transferapply", 300L, 303L));
        // Currency 2L differs from the source bill's CNY id of 1L.
        assertEquals("保存失败: 付款单币别与源单币别不一致。", call(transferApply, SAVE, 9L, 1, 2L, "cas_transferapply", 300L, 301L));
    }

    @Test
    void transDownAndUpCountOtherPayBillsExceptStatusGAndF() {
        for (int i = 0; i < SERVICES.length; i++) {
            // Uses ids 100 and 200, so the bills of the two services never share ids.
            long id = 100L * (i + 1);
            saveSourceBill(ENTITIES[i], id, "currency", "entrys", "transamt", 1000, 500);
            savePayBill(id + 1, "G", id + 1, 300);
            savePayBill(id + 2, "F", id + 1, 200);
            savePayBill(id + 3, "C", id + 1, 100);
            savePayBill(id + 4, "C", id + 2, 50);
            savePayBill(id + 9, "A", id + 1, 400);
            // 900 is 1000 less pay bill id + 3's 100; the G bill's 300, the F bill's 200, the
            // checked bill's own 400 and id + 4's 50 on entry id + 2 do not count.
            assertEquals("passed", call(SERVICES[i], SUBMIT, id + 9, 900, CNY, ENTITIES[i], id, id + 1));
            assertEquals("提交失败: 付款金额901超过源单可付金额900。", call(SERVICES[i], SUBMIT, id + 9, 901, CNY, ENTITIES[i], id, id + 1));
            // id + 5 is not one of the bill's entries, which are id + 1 and id + 2, so 0 is
            // payable.
            assertEquals("保存失败: 付款金额1超过源单可付金额0。", call(SERVICES[i], SAVE, id + 9, 1, CNY, ENTITIES[i], id, id + 5));
            // Expects the currency refusal under PAY too, with a valid entry and an amount of 1.
            assertEquals("付款失败: 付款单币别与源单币别不一致。", call(SERVICES[i], PAY, id + 9, 1, 2L, ENTITIES[i], id, id + 1));
        }
    }

    @Test
    void transDownAndUpRefuseRenoteAndChargeback() {
        String[] names = {"资金下拨单", "资金上划单"};
        for (int i = 0; i < SERVICES.length; i++) {
            saveSourceBill(ENTITIES[i], 100L, "currency", "entrys", "transamt", 1000);
            // The expected message carries the source entity's display name as it is declared in
            // declareEntityTypes.
            assertEquals("退票失败: " + names[i] + "单据生成的付款单，不支持退票。", call(SERVICES[i], RENOTE, 9L, 1, CNY, ENTITIES[i], 100L, 101L));
            // Passes source id 999, which no bill has, and entry 0, yet expects the same kind of
            // refusal as renote.
            assertEquals("退单失败: " + names[i] + "单据生成的付款单，不支持退单。", call(SERVICES[i], CHARGEBACK, 9L, 1, CNY, ENTITIES[i], 999L, 0L));
        }
    }
}
