/*
 * Captures the default locale's country, language and full name in display form, plus its currency
 * code and symbol, once at construction, and exposes them through getters. On any exception,
 * fields still unset become "" and both currency fields are reset to "", so after a failure no
 * field is null.
 */
package org.cocos2dx.lib;

import java.util.Currency;
import java.util.Locale;

public class Cocos2dxLocaleInfo {
	private String mCountry;
	private String mLanguage;
	private String mDisplayName;
	private String mCurrencyCode;
	private String mCurrencySymbol;
	
	public Cocos2dxLocaleInfo(){
		try {
			Locale locale = Locale.getDefault();
			// Display forms are readable names, for example "Germany" rather than "DE", in the
			// default display locale.
			mCountry = locale.getDisplayCountry();
			mLanguage = locale.getDisplayLanguage();
			mDisplayName = locale.getDisplayName();
			// Currency.getInstance throws IllegalArgumentException for a locale with no supported
			// country. Then the currency fields are "" and the fields already filled are kept.
			mCurrencyCode = Currency.getInstance(locale).getCurrencyCode();
			mCurrencySymbol = Currency.getInstance(locale).getSymbol();
		} catch (NullPointerException e) {
			// Fields filled before the failure are kept; currency is always cleared because it is
			// assigned last.
			if (mCountry == null) mCountry = new String("");
			if (mLanguage == null) mLanguage = new String("");
			if (mDisplayName == null) mDisplayName = new String("");
			mCurrencyCode = new String("");
			mCurrencySymbol = new String("");
		}catch (Exception e) {
			if (mCountry == null) mCountry = new String("");
			if (mLanguage == null) mLanguage = new String("");
			if (mDisplayName == null) mDisplayName = new String("");
			mCurrencyCode = new String("");
			mCurrencySymbol = new String("");
		}
	}
	
	public String getCountry(){
		return mCountry;
	}
	
	public String getLanguage(){
		return mLanguage;
	}
	
	public String getDisplayName(){
		return mDisplayName;
	}
	
	public String getCurrencyCode(){
		return mCurrencyCode;
	}
	
	public String getCurrencySymbol(){
		return mCurrencySymbol;
	}
}
