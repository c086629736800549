package pro.obredex.lin;

public final class R {
	public static final class anim {
		public static final int alpah_invisible = 2130968576;
		public static final int alpah_visible = 2130968577;
	}
	
	  public static final class drawable
	  {
	    public static final int ic_launcher = 2130837579;
	  }

	public static final class string {
		public static final int app_name = 2131034112;
		public static final int app_open_internet = 2131034113;
		public static final int app_confirm = 2131034114;
		public static final int app_cancel = 2131034115;
		public static final int text_process_hour_over = 2131034116;
		public static final int text_process_min_over = 2131034117;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131099648;
		public static final int AppTheme = 2131099649;
		public static final int dialog_background_process = 2131099651;
		public static final int dialog_background_editor = 2131099650;
		public static final int Lin_Holo_Dialog = 2131099652;
		public static final int WidgetDialog_AnimationStyle_Alpah = 2131099653;
		public static final int WidgetAnimation_Alpah = 2131099654;
	}

}
