package com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common;

/**
 * Read-only row data for the ad list. Every field is set once here and read directly by
 * AdAppAdapter.
 */
final class AdAppItem {
	// 이름.
	final String name;
	
	// 설명.
	final String description;
	
	// 아이콘 url.
	final String iconUrl;
	
	// price.
	final String price;
	
	// uri.
	final String uri;
	
	// 0 - if App is free, otherwise App is charged
	final int priceInt;
	
	// Application's copyrighter name
	final String copyrighter;
	
	AdAppItem(String name, String description, String iconUrl, String price, String uri, int priceInt, String copyrighter) {
		
		this.name = name;
		
		this.description = description;
		
		this.iconUrl = iconUrl;
		
		this.price = price;
		
		this.uri = uri;
		
		this.priceInt = priceInt;
		
		this.copyrighter = copyrighter;
	}
}
