/*
 * Fixed values for the multiplayer network layer: short JSON field keys, numeric codes for
 * dashboard game types and network errors, server command paths, service identifiers, base URLs
 * for testing, staging and production, and the page size for completed games. Nested interfaces
 * group related values, and their fields are implicitly public, static and final, so callers reach
 * them as Constants.COMMANDS.LOGIN and so on.
 */
package com.solrirel.logoquiz.multiplayergame.network.utility;

public class Constants {

			public static interface JSON_CONSTANTS
			{
				public static final String USER_NAME = "un";
				public static final String EMAIL = "em";
			}
			
			public static interface DashBoardGameType
			{
				/**
				 * Dashboard category codes 0 to 3; each is distinct, so callers can compare or
				 * switch on them directly.
				 */
				public static final int AVIALABLE = 0;
				public static final int RECOMMANDED = 1;
				public static final int PENDING = 2;
				public static final int COMPLETED = 3;
			}
			
			public static interface NETWORK_ERROR_CODES
			{
				/**
				 * Error codes 0 to 2; the three values are distinct, so one int can report which
				 * kind of failure occurred.
				 */
				public static final int NETWORK_UNAVAILABLE = 0;
				public static final int SERVER_ERROR = 1;
				public static final int JSON_PARSING_ERROR = 2;
			}
			
			public static interface COMMANDS {
			    /**
			     * These fields are public without the modifier because interface members always
			     * are; each path has no leading slash, while each base URL below ends with one.
			     */
			    static final String CHECK_EMAIL =  "Account/CheckEmail";
			    static final String CHECK_USERNAME =  "Account/CheckUser";
			    static final String LOGIN =  "Account/Login";;
			    static final String LOGOUT =  "Account/Logout";
			    static final String CREATE_ACCOUNT = "Account/Create";
			    static final String DASHBOARD = "Account/Dashboard";
			    static final String MONIES = "Account/Monies";
			    static final String CHANGE_PASSWORD = "Account/ChangePassword";
			    static final String COMPLETEDGAMES = "Account/CompletedGames";
			    static final String FORGOT_PASSWORD = "Account/Forgot";
			    static final String FACEBOOK_LOGIN = "Account/FacebookLogin";
			    static final String AVAILABLE_PURCHASE_FOR_USER = "Purchase/AvailableForUser";
			    static final String IN_APP_PRODUCTS = "Purchase/InAppProducts";
			    static final String IN_APP = "Purchase/InApp";
			    static final String MAKE_PURCHASE = "Purchase/Make";
			    static final String GET_FACEBOOK_FRIENDS = "Account/Friends";
			    static final String PENDING_GAMES = "Account/PendingGames";
			    static final String CREATE_GAME = "Game/Create";
			    static final String GAME_PLAY = "Game/Play";
			    static final String SUBMIT_GAME = "Game/Submit";
			    static final String ROUND_SUMMARY = "Game/RoundSummary";
			    static final String GAME_SUMMARY = "Game/Summary";
			    static final String NUDGE = "Account/Nudge";	
			    static final String UPDATE_GCM = "Account/UpdateGCM";

			   
			}
			
			

			public static final String GCM_SENDERID = "YOUR_GCM_SENDER_ID";
			
            public static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
            
	        public static final String TESTING_BASEURL = "http://192.168.1.50/LogoMultiplayerAPI/";
	        public static final String STAGING_BASE_URL = "https://staging.api.example/v3/";
	        public static final String PRODUCTION_BASE_URL = "https://api.example/v3/";
			
	        
	        public static final String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
	        
			public static final int COMPLETEDGAMES_COUNT_PER_PAGE = 10; //Completed Games count per page


}
