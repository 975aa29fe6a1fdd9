/*
 * Constants for talking to the listings web service: the base address, search type values, query
 * parameter names, price type and flag values, a display density header, and resource path
 * segments. Request code joins HOST, a slash, a resource segment and an encoded query string, so
 * these values reach the service exactly as written.
 */
package by.dranerix.android.datasource;

public final class WSConfig {
	/**
	 * No trailing slash: every request appends "/" plus a path, so a slash here would double it.
	 * The system property ws.host overrides it, e.g. to point at a service on this machine.
	 */
	public static final String HOST = System.getProperty("ws.host", "https://www.listings.example/ws/1.0");
	
	/**
	 * Search type values, each sent as the exact string shown.
	 */
	public static final String SEARCH_TYPE_RENT = "rent";
	public static final String SEARCH_TYPE_RENT_24 = "rent24";
	public static final String SEARCH_TYPE_BUY = "buy";
	public static final String SEARCH_TYPE_BUY_NEW = "buynew";
	
	/**
	 * Query parameter names for text and address lookup; city_id, street_id and building_number
	 * are also the form field names that registerForCDS posts, where they are written as literals.
	 */
	public static final String PARAM_Q = "q";
	public static final String PARAM_CITY_ID = "city_id";
	public static final String PARAM_STREET_ID = "street_id";
	public static final String PARAM_BUILDING_NUMBER = "building_number";
	
	/**
	 * Filter parameter names; water and gas share their strings with FLAG_WATER and FLAG_GAS, so
	 * the same word can appear both as a parameter name and as a flag value.
	 */
	public static final String PARAM_WATER = "water";
	public static final String PARAM_GAS = "gas"; 
	public static final String PARAM_MIN_FLOOR = "min_floor";
	public static final String PARAM_MAX_FLOOR = "max_floor";
	public static final String PARAM_MIN_AREA = "min_area";
	public static final String PARAM_MAX_AREA = "max_area";
	public static final String PARAM_ROOMS = "rooms";


	/**
	 * Price, quality and wall filter names; the blocks after them are grouped by property kind.
	 */
	public static final String PARAM_MIN_PRICE = "min_price";
	public static final String PARAM_MAX_PRICE = "max_price";
	public static final String PARAM_QUALITY = "quality";
	public static final String PARAM_WALLS = "walls";
	//lots
	public static final String 	PARAM_PROCEDURES = "procedures";
	public static final String 	PARAM_DIRECTION = "direction";
	public static final String 	PARAM_MIN_LOT_AREA = "min_lot_area";
	public static final String 	PARAM_MAX_LOT_AREA = "max_lot_area";
	public static final String 	PARAM_MAX_DIST_TO_MINSK = "max_dist_to_minsk";

	//commercial
	public static final String 	PARAM_SIZE = "size";

	//baths
	public static final String 	PARAM_CATEGORIES = "categories";
	public static final String 	PARAM_MAX_CAPACITY = "max_capacity";
	public static final String 	PARAM_MIN_CAPACITY = "min_capacity";
	//transport
	public static final String 	PARAM_TYPE = "type";
	public static final String 	PARAM_BEDS = "beds";
	public static final String 	PARAM_APPROX_PRICE = "approx_price";
	public static final String 	PARAM_PRICE_TYPE = "price_type";
	public static final String 	PARAM_DELIVERY_TERM = "term_of_delivery";	
	
	/**
	 * Paging parameter names; the page number and size come from the caller that builds the query.
	 */
	public static final String PARAM_PAGE = "page";
	public static final String PARAM_PAGE_SIZE = "page_size";
	public static final String PARAM_FLAGS = "flags";
	public static final String PARAM_LOCATION = "location";
	
	/**
	 * Values for the price_type parameter, sent as written.
	 */
	public static final String PRICE_TYPE_DEFAULT = "default";
	public static final String PRICE_TYPE_PER_M2 = "per_m2";
	public static final String PRICE_TYPE_PER_MONTH = "per_month";
	public static final String PRICE_TYPE_PER_KM = "per_km";
	public static final String PRICE_TYPE_PER_DAY = "per_day";
	public static final String PRICE_TYPE_PER_HOUR = "per_hour";
	public static final String PRICE_TYPE_PER_MAN = "per_man";
	
	/**
	 * Flag values; several repeat other constants' strings (water, gas, baths), so a value alone
	 * does not tell which constant produced it.
	 */
	public static final String FLAG_AVAILABLE = "available";
	public static final String FLAG_BALCONY = "ballcony";
	public static final String FLAG_BATHS = "baths";
	public static final String FLAG_CANALIZATION = "canalization";
	public static final String FLAG_FRIDGE = "fridge";
	public static final String FLAG_GAS = "gas";
	public static final String FLAG_INTERNET = "internet";
	public static final String FLAG_PART_CONSTRUCTION = "part_construction";
	public static final String FLAG_TV = "tv";
	public static final String FLAG_UNDERGROUND = "underground";
	public static final String FLAG_WATER = "water";
	public static final String FLAG_OWNER_ONLY = "owner_only";
	public static final String FLAG_BANQUET = "banquet";
	public static final String FLAG_WATER_BODY = "water_body";
	public static final String FLAG_OVEN = "oven";
	public static final String FLAG_KARAOKE = "karaoke";
	public static final String FLAG_BROOMS = "brooms";
	public static final String FLAG_HOME_CINEMA = "home_cinema";
	public static final String FLAG_HEAT_BUILTUP = "heat_builtup";
	public static final String FLAG_ELECTRICITY = "electricity";
	public static final String FLAG_AIR_CONDITIONING = "air_conditioning";
	public static final String FLAG_WITH_FURNITURE = "with_furniture";
	public static final String FLAG_FOREST = "forest";
	public static final String FLAG_SOFT_LOAN = "soft_loan";
	public static final String FLAG_TRANSPORT = "transport";
	public static final String FLAG_MIDMOST = "midmost";
	public static final String FLAG_RAILWAY = "railway";
	public static final String FLAG_OVERNIGHT = "overnight";
	public static final String FLAG_24H = "24h";
	public static final String FLAG_LAND_RIGHTS = "land_rights";
	public static final String FLAG_UTILITY_BILLS = "utility_bills";
	public static final String FLAG_POOL = "pool";
	public static final String FLAG_WITH_MEALS = "with_meals";
	public static final String FLAG_WITH_PHOTO = "with_photo";
	
	/**
	 * Header name and values for reporting screen density; only mdpi and hdpi are defined here.
	 */
	public static final String HEADER_DENSITY = "X-Display-Density";
	public static final String HEADER_DENSITY_MDPI = "mdpi";
	public static final String HEADER_DENSITY_HDPI = "hdpi";
	
	/**
	 * Resource path segments placed after HOST and a slash; e.g. RES_CITY gives HOST/city?query in
	 * suggestLocation.
	 */
	public static final String RES_FLATS = "flats";
	public static final String RES_COTTAGES = "cottages";
	public static final String RES_LOTS = "lots";
	public static final String RES_COMMERCIAL = "commercial";
	public static final String RES_BATHS = "baths";
	public static final String RES_TRANSPORT = "transport";
	public static final String RES_LOCATION = "location";
	public static final String RES_CITY = "city";
	public static final String RES_STREET = "street";

}
