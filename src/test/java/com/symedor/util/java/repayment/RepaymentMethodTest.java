/*
 * Builds 12-month schedules for 10000 at 0.12 through RepaymentMethodFactory and checks them. One
 * test checks equal payments of principal plus interest, the other interest-only payments with the
 * principal returned in the last instalment.
 */
package com.symedor.util.java.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.symedor.util.java.finance.loan.common.RepaymentType;
import com.symedor.util.java.finance.loan.common.bean.ScheduleItem;
import com.symedor.util.java.lang.DateFormatUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepaymentMethodTest {

    @Test
    public void equalInstalmentsRepayPrincipalPlusInterest() {
        List<ScheduleItem> schedule = RepaymentMethodFactory.create(RepaymentType.AVERAGE_CAPITAL_PLUS_INTEREST)
                .buildSchedule(10000, 12, 0.12, 1, "2015-08-03");
        assertEquals(12, schedule.size());
        // 10000 at 1% a month over 12 months: 888.49 a month.
        assertEquals(888.49, schedule.get(0).getPayment(), 0.001);
        // The first month's interest is the whole principal at 1%: 10000 × 0.01 = 100.
        assertEquals(100.00, schedule.get(0).getInterest(), 0.001);
        // The first period runs one month, from the given start date to the same day of the next
        // month.
        assertEquals("2015-08-03", DateFormatUtils.formatDate(schedule.get(0).getStartDate()));
        assertEquals("2015-09-03", DateFormatUtils.formatDate(schedule.get(0).getEndDate()));
        double repaid = 0;
        for (ScheduleItem item : schedule) {
            repaid += item.getPayment();
        }
        ScheduleItem last = schedule.get(11);
        assertEquals(0, last.getRemainingPrincipal(), 0);
        assertEquals(10000, last.getTotalPrincipal(), 0.001);
        // Payments are rounded to cents, so their sum may miss principal plus total interest by up
        // to half a cent.
        assertEquals(10000 + last.getTotalInterest(), repaid, 0.005);
    }

    @Test
    public void interestFirstReturnsThePrincipalInTheLastInstalment() {
        // The type name is passed with surrounding spaces and is still expected to resolve.
        List<ScheduleItem> schedule = RepaymentMethodFactory.create(" INTEREST_FIRST ")
                .buildSchedule(10000, 12, 0.12, 1, "2015-08-03");
        assertEquals(100.00, schedule.get(10).getPayment(), 0.001);
        assertEquals(10000, schedule.get(10).getRemainingPrincipal(), 0);
        assertEquals(10000, schedule.get(11).getPrincipal(), 0);
        assertEquals(10100.00, schedule.get(11).getPayment(), 0.001);
        // Twelve months of 100 interest each gives 1200.
        assertEquals(1200.00, schedule.get(11).getTotalInterest(), 0.001);
        // No method is expected for LOAN_ASSIGNMENT, so the factory gives null.
        assertNull(RepaymentMethodFactory.create(RepaymentType.LOAN_ASSIGNMENT));
    }
}
