/*
 * Checks the pure rules the screens use, with no server or activity: Calculator's expected
 * interest by repayment way and period unit, PersonUtils' name and ID masks, image paths and
 * progress rounding, T's money formatting and bank icons, and ImageManager's placeholders for
 * empty image addresses.
 */
package com.quanotix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;

import com.quanotix.engine.DataHandler;
import com.quanotix.lechuang.R;
import com.quanotix.manager.ImageManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.utils.Calculator;
import com.quanotix.utils.T;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The money, mask and path rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void expectedInterestByRepayWayAndUnit() {
		// simple interest: a year, months, days on a 360-day year
		assertEquals("1,200.00", Calculator.getFormattedRate(10000, Calculator.PAY_MONTHLY, 12, 1, -1));
		// Unit 0 counts months: 10000 × 12% × 6/12 = 600.
		assertEquals("600.00", Calculator.getFormattedRate(10000, Calculator.ONE_OFF, 12, 6, 0));
		// Unit 1 counts days over 360: 10000 × 12% × 30/360 = 100.
		assertEquals("100.00", Calculator.getFormattedRate(10000, Calculator.ONE_OFF, 12, 30, 1));
		// equal instalments: 12000 at 12% over 12 months pays 1066.19 a month (794.23 unrounded)
		assertEquals("794.23", Calculator.getFormattedRate(12000, Calculator.EQUIVALENT_PRINCIPAL, 12, 12, 0));
	}

	@Test
	public void masksAndImagePaths() {
		assertEquals("张***", PersonUtils.getName("张三丰"));
		assertEquals("110101********123", PersonUtils.getIdentity("110101199001011123"));
		assertEquals("", PersonUtils.getImgPath(null));
		// An address that already starts with https, in any letter case, is returned unchanged; a
		// relative path gets DataHandler.DOMAIN in front.
		assertEquals("HTTPS://a.b/c.png", PersonUtils.getImgPath("HTTPS://a.b/c.png"));
		assertEquals(DataHandler.DOMAIN + "/img/a.png", PersonUtils.getImgPath("/img/a.png"));
		// 0.3 gives 1 while 45 stays 45.
		assertEquals(1, PersonUtils.getSchedule("0.3"));
		assertEquals(45, PersonUtils.getSchedule("45"));
	}

	@Test
	public void moneyFormatAndBankIcons() {
		assertEquals("1,234,567.00", T.parseLong("1234567"));
		assertEquals("0.50", T.parseDouble("0.5"));
		assertEquals(R.drawable.bank_zs, (int) T.getBankIcon("招商银行"));
		// A bank missing from the table, even one whose name shares words with a listed bank, gets
		// bank_default.
		assertEquals(R.drawable.bank_default, (int) T.getBankIcon("中国农业发展银行"));
		assertEquals(R.drawable.bank_default, (int) T.getBankIcon("某银行"));
	}

	@Test
	public void imageOptionsShowTheirOwnPlaceholder() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// getCreatedFromResId names the drawable resource the placeholder was built from.
		assertEquals(R.drawable.gallery_default, shadowOf(ImageManager.getViewsHeadOptions().getImageForEmptyUri(res)).getCreatedFromResId());
		assertEquals(R.drawable.found_top_defalut,
				shadowOf(ImageManager.getFoundsFragmentHeadOptions(R.drawable.found_top_defalut).getImageForEmptyUri(res)).getCreatedFromResId());
	}
}
