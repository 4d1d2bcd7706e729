package com.brightcove.ssai;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int captioning_color_selector_titles = 2130903041;
        public static final int captioning_color_selector_values = 2130903042;
        public static final int captioning_edge_type_selector_titles = 2130903043;
        public static final int captioning_edge_type_selector_values = 2130903044;
        public static final int captioning_font_size_selector_titles = 2130903045;
        public static final int captioning_font_size_selector_values = 2130903046;
        public static final int captioning_opacity_selector_titles = 2130903047;
        public static final int captioning_opacity_selector_values = 2130903048;
        public static final int captioning_preset_selector_titles = 2130903049;
        public static final int captioning_preset_selector_values = 2130903050;
        public static final int captioning_typeface_selector_titles = 2130903051;
        public static final int captioning_typeface_selector_values = 2130903052;

        private array() {
        }
    }

    public static final class attr {
        public static final int brightcove_align = 2130968688;
        public static final int brightcove_animation_style = 2130968689;
        public static final int brightcove_audio_tracks = 2130968690;
        public static final int brightcove_audio_tracks_image = 2130968691;
        public static final int brightcove_chrome_cast = 2130968692;
        public static final int brightcove_chrome_cast_image = 2130968693;
        public static final int brightcove_close = 2130968694;
        public static final int brightcove_close_image = 2130968695;
        public static final int brightcove_closed_captions = 2130968696;
        public static final int brightcove_closed_captions_image = 2130968697;
        public static final int brightcove_enter_full_screen_image = 2130968698;
        public static final int brightcove_exit_full_screen_image = 2130968699;
        public static final int brightcove_fast_forward = 2130968700;
        public static final int brightcove_fast_forward_image = 2130968701;
        public static final int brightcove_full_screen = 2130968702;
        public static final int brightcove_live = 2130968703;
        public static final int brightcove_marker_color = 2130968704;
        public static final int brightcove_marker_width = 2130968705;
        public static final int brightcove_pause_image = 2130968706;
        public static final int brightcove_picture_in_picture = 2130968707;
        public static final int brightcove_picture_in_picture_off_image = 2130968708;
        public static final int brightcove_picture_in_picture_on_image = 2130968709;
        public static final int brightcove_play = 2130968710;
        public static final int brightcove_play_image = 2130968711;
        public static final int brightcove_player_options = 2130968712;
        public static final int brightcove_player_options_image = 2130968713;
        public static final int brightcove_rewind = 2130968714;
        public static final int brightcove_rewind_image = 2130968715;
        public static final int brightcove_seekbar = 2130968716;
        public static final int brightcove_timeout = 2130968717;
        public static final int brightcove_vr_mode = 2130968718;
        public static final int brightcove_vr_mode_image = 2130968719;
        public static final int layoutManager = 2130969157;
        public static final int reverseLayout = 2130969372;
        public static final int spanCount = 2130969426;
        public static final int stackFromEnd = 2130969432;

        private attr() {
        }
    }

    public static final class color {
        public static final int black_semi_trans = 2131099697;
        public static final int bmc_background = 2131099698;
        public static final int bmc_button = 2131099699;
        public static final int bmc_button_disabled = 2131099700;
        public static final int bmc_live = 2131099701;
        public static final int bmc_not_live = 2131099702;
        public static final int bmc_seekbar_buffered = 2131099703;
        public static final int bmc_seekbar_marker = 2131099704;
        public static final int bmc_seekbar_marker_tv = 2131099705;
        public static final int bmc_seekbar_played = 2131099706;
        public static final int bmc_seekbar_thumb_center = 2131099707;
        public static final int bmc_seekbar_thumb_outside = 2131099708;
        public static final int bmc_seekbar_track = 2131099709;
        public static final int bmc_time_text = 2131099710;
        public static final int brightcove_black = 2131099717;
        public static final int brightcove_ssai_opaque_white = 2131099718;
        public static final int brightcove_ssai_semitransparent = 2131099719;
        public static final int brightcove_ssai_shadow = 2131099720;
        public static final int fuchsia = 2131099878;
        public static final int gray_semi_trans = 2131099883;
        public static final int green_almost_opaque = 2131099884;
        public static final int lighter_gray = 2131099898;
        public static final int smoke = 2131100023;
        public static final int white = 2131100077;
        public static final int white_almost_opaque = 2131100078;
        public static final int white_semi_trans = 2131100079;
        public static final int yellow = 2131100081;

        private color() {
        }
    }

    public static final class dimen {
        public static final int captioning_preview_height = 2131165282;
        public static final int captions_text_size = 2131165283;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165486;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165487;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165488;
        public static final int player_control_button_small_min_height_tv = 2131165708;
        public static final int player_control_button_small_min_width_tv = 2131165709;
        public static final int player_control_seek_bar_time_padding = 2131165710;
        public static final int player_control_text_size_small_tv = 2131165711;
        public static final int player_control_text_size_tv = 2131165712;
        public static final int player_live_indicator_size = 2131165713;
        public static final int player_options_button_margin_left_tv = 2131165714;
        public static final int player_options_button_margin_right_tv = 2131165715;
        public static final int player_options_button_padding_tv = 2131165716;
        public static final int player_options_title_margin_bottom_tv = 2131165717;
        public static final int player_options_title_margin_left_tv = 2131165718;
        public static final int player_options_title_margin_top_tv = 2131165719;
        public static final int player_options_title_text_size_tv = 2131165720;
        public static final int player_options_width_tv = 2131165721;
        public static final int player_overscan_margin_bottom_tv = 2131165722;
        public static final int player_overscan_margin_left_tv = 2131165723;
        public static final int player_overscan_margin_right_tv = 2131165724;
        public static final int player_overscan_margin_top_tv = 2131165725;
        public static final int player_seekbar_stroke_width = 2131165726;
        public static final int ssai_ad_info_overlay_margin_bottom = 2131165742;
        public static final int ssai_ad_info_overlay_margin_left = 2131165743;
        public static final int ssai_ad_info_overlay_margin_right = 2131165744;
        public static final int ssai_ad_info_overlay_margin_top = 2131165745;
        public static final int ssai_ad_info_overlay_padding_default = 2131165746;
        public static final int ssai_ad_learn_more_margin_bottom = 2131165747;
        public static final int ssai_ad_learn_more_margin_left = 2131165748;
        public static final int ssai_ad_learn_more_margin_right = 2131165749;
        public static final int ssai_ad_learn_more_margin_top = 2131165750;
        public static final int ssai_ad_learn_more_padding_default = 2131165751;
        public static final int ssai_message_text_size = 2131165752;
        public static final int ssai_skip_ad_bg_stroke_width = 2131165753;
        public static final int ssai_skip_ad_margin_bottom = 2131165754;
        public static final int ssai_skip_ad_margin_left = 2131165755;
        public static final int ssai_skip_ad_margin_right = 2131165756;
        public static final int ssai_skip_ad_margin_top = 2131165757;
        public static final int ssai_skip_ad_padding = 2131165758;
        public static final int ssai_skip_ad_padding_left = 2131165759;
        public static final int ssai_skip_ad_padding_right = 2131165760;
        public static final int ssai_tv_ad_info_overlay_margin_bottom = 2131165761;
        public static final int ssai_tv_ad_info_overlay_margin_left = 2131165762;
        public static final int ssai_tv_ad_info_overlay_margin_right = 2131165763;
        public static final int ssai_tv_ad_info_overlay_margin_top = 2131165764;
        public static final int ssai_tv_ad_learn_more_margin_bottom = 2131165765;
        public static final int ssai_tv_ad_learn_more_margin_left = 2131165766;
        public static final int ssai_tv_ad_learn_more_margin_right = 2131165767;
        public static final int ssai_tv_ad_learn_more_margin_top = 2131165768;
        public static final int ssai_tv_skip_ad_margin_bottom = 2131165769;
        public static final int ssai_tv_skip_ad_margin_left = 2131165770;
        public static final int ssai_tv_skip_ad_margin_right = 2131165771;
        public static final int ssai_tv_skip_ad_margin_top = 2131165772;
        public static final int ssai_tv_skip_ad_padding = 2131165773;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int caption_background = 2131230840;
        public static final int default_scrubber_primary = 2131230962;
        public static final int default_scrubber_progress_horizontal = 2131230963;
        public static final int default_scrubber_secondary = 2131230964;
        public static final int default_scrubber_thumb = 2131230965;
        public static final int default_scrubber_track = 2131230966;
        public static final int default_video_still = 2131230968;
        public static final int ic_film = 2131231149;
        public static final int ic_pause_24dp = 2131231346;
        public static final int ic_play_arrow_24dp = 2131231349;
        public static final int player_live_indicator = 2131231528;
        public static final int player_on_focused_selector = 2131231529;
        public static final int player_on_focused_shape = 2131231530;
        public static final int player_on_focused_text_selector = 2131231531;
        public static final int player_option_item_bg = 2131231532;
        public static final int player_option_item_button = 2131231533;
        public static final int player_option_item_text = 2131231534;
        public static final int player_option_radiobutton_checked = 2131231535;
        public static final int player_option_radiobutton_unchecked = 2131231536;
        public static final int scrubber = 2131231617;
        public static final int ssai_skip_button_background_default = 2131231628;
        public static final int ssai_skip_button_background_focused = 2131231629;
        public static final int ssai_skip_button_background_selector = 2131231630;
        public static final int transparency = 2131231641;
        public static final int transparency_tileable = 2131231642;

        private drawable() {
        }
    }

    public static final class id {
        public static final int audioTracksGroup = 2131361973;
        public static final int audioTracksTitle = 2131361974;
        public static final int audio_tracks = 2131361976;
        public static final int brightcove_control_bar = 2131362014;
        public static final int caption_block = 2131362064;
        public static final int caption_prefs_frag = 2131362065;
        public static final int captions = 2131362066;
        public static final int captionsGroup = 2131362067;
        public static final int captionsTitle = 2131362068;
        public static final int close = 2131362189;
        public static final int close_button_spacer = 2131362191;
        public static final int color_preview = 2131362194;
        public static final int color_swatch = 2131362195;
        public static final int complete_video_view_spacer = 2131362214;
        public static final int current_time = 2131362248;
        public static final int end_time = 2131362335;
        public static final int fast_forward = 2131362450;
        public static final int full_screen = 2131362478;
        public static final int item_touch_helper_previous_elevation = 2131362758;
        public static final int live = 2131362805;
        public static final int one_line_spacer = 2131363031;
        public static final int picture_in_picture = 2131363078;
        public static final int play = 2131363100;
        public static final int playerItemGroup = 2131363117;
        public static final int playerItemTitle = 2131363118;
        public static final int playerOptions = 2131363119;
        public static final int player_options = 2131363132;
        public static final int preview = 2131363175;
        public static final int preview_text = 2131363176;
        public static final int preview_viewport = 2131363177;
        public static final int properties_fragment = 2131363210;
        public static final int rewind = 2131363315;
        public static final int seek_bar = 2131363385;
        public static final int summary = 2131363529;
        public static final int text_ad_countdown = 2131363566;
        public static final int text_ad_learn_more = 2131363567;
        public static final int text_ad_number_countdown = 2131363568;
        public static final int text_ad_skip = 2131363569;
        public static final int text_single_ad_duration_countdown = 2131363574;
        public static final int time_separator = 2131363593;
        public static final int two_line_spacer = 2131363684;
        public static final int vr_mode = 2131363748;

        private id() {
        }
    }

    public static final class integer {
        public static final int default_animation_timeout = 2131427336;

        private integer() {
        }
    }

    public static final class layout {
        public static final int brightcove_audio_tracks_button = 2131558512;
        public static final int brightcove_captions_button = 2131558513;
        public static final int brightcove_close_button = 2131558514;
        public static final int brightcove_current_time_button = 2131558515;
        public static final int brightcove_end_time_button = 2131558516;
        public static final int brightcove_full_screen_button = 2131558517;
        public static final int brightcove_live_button = 2131558518;
        public static final int brightcove_picture_in_picture_button = 2131558519;
        public static final int brightcove_play_button = 2131558520;
        public static final int brightcove_rewind_button = 2131558521;
        public static final int brightcove_seek_bar = 2131558522;
        public static final int brightcove_time_separator_button = 2131558523;
        public static final int brightcove_vr_button = 2131558524;
        public static final int caption_prefs_activity = 2131558527;
        public static final int captioning_preview = 2131558528;
        public static final int close_layout = 2131558539;
        public static final int color_picker_item = 2131558540;
        public static final int default_media_controller = 2131558550;
        public static final int default_ssai_ad_media_controller = 2131558551;
        public static final int grid_picker_dialog = 2131558642;
        public static final int pip_media_controller = 2131558810;
        public static final int player_option_item = 2131558811;
        public static final int preference_color = 2131558815;
        public static final int preset_picker_item = 2131558829;
        public static final int ssai_ad_countdown_and_learn_more_overlay = 2131558843;
        public static final int ssai_ad_learn_more_view = 2131558844;
        public static final int ssai_ad_number_countdown_view = 2131558845;
        public static final int ssai_ad_overlay = 2131558846;
        public static final int ssai_ad_pod_duration_countdown_view = 2131558847;
        public static final int ssai_ad_skip_overlay = 2131558848;
        public static final int ssai_ad_skip_view = 2131558849;
        public static final int ssai_single_ad_duration_countdown_view = 2131558850;
        public static final int tv_media_controller = 2131558869;
        public static final int tv_player_options = 2131558870;
        public static final int tv_player_options_item = 2131558871;

        private layout() {
        }
    }

    public static final class plurals {
        public static final int accessibility_hours = 2131755008;
        public static final int accessibility_minutes = 2131755009;
        public static final int accessibility_seconds = 2131755010;
        public static final int ssai_message_ad_break_duration_countdown = 2131755014;
        public static final int you_can_skip_text = 2131755018;

        private plurals() {
        }
    }

    public static final class raw {
        public static final int video_fragment_shader = 2131820547;
        public static final int video_vertex_shader = 2131820548;

        private raw() {
        }
    }

    public static final class string {
        public static final int accessibility_ad_learn_more = 2131886109;
        public static final int accessibility_video_player_action_click = 2131886110;
        public static final int ad_buffering_text = 2131886122;
        public static final int ad_info_now_text = 2131886123;
        public static final int ad_response_errors_text = 2131886124;
        public static final int ad_response_message_text = 2131886125;
        public static final int ad_response_no_errors_text = 2131886126;
        public static final int ad_response_no_exception_text = 2131886127;
        public static final int app_name = 2131886156;
        public static final int brightcove_arrow_down = 2131886198;
        public static final int brightcove_arrow_down_1 = 2131886199;
        public static final int brightcove_arrow_down_2 = 2131886200;
        public static final int brightcove_arrow_down_3 = 2131886201;
        public static final int brightcove_arrow_up = 2131886202;
        public static final int brightcove_audio_track_selection = 2131886203;
        public static final int brightcove_caption_selection = 2131886204;
        public static final int brightcove_captioning_title = 2131886205;
        public static final int brightcove_controls_audio_tracks = 2131886206;
        public static final int brightcove_controls_audio_tracks_tv = 2131886207;
        public static final int brightcove_controls_captions = 2131886208;
        public static final int brightcove_controls_captions_tv = 2131886209;
        public static final int brightcove_controls_close = 2131886210;
        public static final int brightcove_controls_enter_full_screen = 2131886211;
        public static final int brightcove_controls_exit_full_screen = 2131886212;
        public static final int brightcove_controls_fast_backward = 2131886213;
        public static final int brightcove_controls_fast_forward = 2131886214;
        public static final int brightcove_controls_live = 2131886215;
        public static final int brightcove_controls_pause = 2131886216;
        public static final int brightcove_controls_play = 2131886217;
        public static final int brightcove_controls_player_options = 2131886218;
        public static final int brightcove_controls_rewind = 2131886219;
        public static final int brightcove_controls_vr_mode = 2131886220;
        public static final int brightcove_picture_in_picture_off = 2131886221;
        public static final int brightcove_picture_in_picture_on = 2131886222;
        public static final int brightcove_settings = 2131886223;
        public static final int captioning_background_color = 2131886248;
        public static final int captioning_background_opacity = 2131886249;
        public static final int captioning_custom_options_title = 2131886250;
        public static final int captioning_edge_color = 2131886251;
        public static final int captioning_edge_type = 2131886252;
        public static final int captioning_foreground_color = 2131886253;
        public static final int captioning_foreground_opacity = 2131886254;
        public static final int captioning_preset = 2131886255;
        public static final int captioning_preview_characters = 2131886256;
        public static final int captioning_preview_text = 2131886257;
        public static final int captioning_standard_options_title = 2131886258;
        public static final int captioning_text_size = 2131886259;
        public static final int captioning_typeface = 2131886260;
        public static final int captioning_window_color = 2131886261;
        public static final int captioning_window_opacity = 2131886262;
        public static final int color_black = 2131886354;
        public static final int color_blue = 2131886355;
        public static final int color_custom = 2131886356;
        public static final int color_cyan = 2131886357;
        public static final int color_green = 2131886358;
        public static final int color_magenta = 2131886359;
        public static final int color_none = 2131886360;
        public static final int color_red = 2131886361;
        public static final int color_white = 2131886362;
        public static final int color_yellow = 2131886363;
        public static final int default_filedownloader_notification_content = 2131886456;
        public static final int default_filedownloader_notification_title = 2131886457;
        public static final int desc_audio_tracks = 2131886465;
        public static final int desc_captions = 2131886466;
        public static final int desc_close = 2131886467;
        public static final int desc_enter_full_screen = 2131886468;
        public static final int desc_exit_full_screen = 2131886469;
        public static final int desc_fast_forward = 2131886470;
        public static final int desc_live = 2131886471;
        public static final int desc_pause = 2131886472;
        public static final int desc_picture_in_picture = 2131886473;
        public static final int desc_play = 2131886474;
        public static final int desc_player_options = 2131886475;
        public static final int desc_rewind = 2131886476;
        public static final int desc_video_player = 2131886477;
        public static final int desc_vr_mode = 2131886478;
        public static final int skip_text = 2131887240;
        public static final int ssai_message_ad_duration_countdown = 2131887250;
        public static final int ssai_message_ad_number_countdown = 2131887251;
        public static final int ssai_message_learn_more = 2131887252;
        public static final int time_placeholder = 2131887318;
        public static final int time_separator = 2131887319;
        public static final int tools_ssai_message_ad_break_duration_countdown = 2131887325;

        private string() {
        }
    }

    public static final class style {
        public static final int BorderlessButton = 2131951846;
        public static final int BorderlessButtonDefault = 2131951849;
        public static final int BorderlessButton_TV = 2131951847;
        public static final int BorderlessButton_TV_Live = 2131951848;
        public static final int BrightcoveControlBar = 2131951850;
        public static final int BrightcoveControlBarDefault = 2131951853;
        public static final int BrightcoveControlBar_Pip = 2131951851;
        public static final int BrightcoveControlBar_TV = 2131951852;
        public static final int BrightcovePlayerOptions = 2131951854;
        public static final int BrightcovePlayerOptionsButton = 2131951855;
        public static final int BrightcovePlayerOptionsButtonDefault = 2131951856;
        public static final int BrightcovePlayerOptionsDefault = 2131951857;
        public static final int BrightcovePlayerOptionsTitle = 2131951858;
        public static final int BrightcovePlayerOptionsTitleDefault = 2131951859;
        public static final int BrightcoveSeekBar = 2131951860;
        public static final int BrightcoveSeekBarDefault = 2131951862;
        public static final int BrightcoveSeekBar_TV = 2131951861;
        public static final int SSAIAdControlBar = 2131952005;
        public static final int SSAIAdControlBarDefault = 2131952006;
        public static final int SSAISkipAdLayout = 2131952007;
        public static final int caption_text_bold = 2131952476;
        public static final int caption_text_default = 2131952477;
        public static final int caption_text_italic = 2131952478;

        private style() {
        }
    }

    public static final class styleable {
        public static final int BrightcoveMediaController_brightcove_align = 0;
        public static final int BrightcoveMediaController_brightcove_animation_style = 1;
        public static final int BrightcoveMediaController_brightcove_audio_tracks = 2;
        public static final int BrightcoveMediaController_brightcove_audio_tracks_image = 3;
        public static final int BrightcoveMediaController_brightcove_chrome_cast = 4;
        public static final int BrightcoveMediaController_brightcove_chrome_cast_image = 5;
        public static final int BrightcoveMediaController_brightcove_close = 6;
        public static final int BrightcoveMediaController_brightcove_close_image = 7;
        public static final int BrightcoveMediaController_brightcove_closed_captions = 8;
        public static final int BrightcoveMediaController_brightcove_closed_captions_image = 9;
        public static final int BrightcoveMediaController_brightcove_enter_full_screen_image = 10;
        public static final int BrightcoveMediaController_brightcove_exit_full_screen_image = 11;
        public static final int BrightcoveMediaController_brightcove_fast_forward = 12;
        public static final int BrightcoveMediaController_brightcove_fast_forward_image = 13;
        public static final int BrightcoveMediaController_brightcove_full_screen = 14;
        public static final int BrightcoveMediaController_brightcove_live = 15;
        public static final int BrightcoveMediaController_brightcove_marker_color = 16;
        public static final int BrightcoveMediaController_brightcove_marker_width = 17;
        public static final int BrightcoveMediaController_brightcove_pause_image = 18;
        public static final int BrightcoveMediaController_brightcove_picture_in_picture = 19;
        public static final int BrightcoveMediaController_brightcove_picture_in_picture_off_image = 20;
        public static final int BrightcoveMediaController_brightcove_picture_in_picture_on_image = 21;
        public static final int BrightcoveMediaController_brightcove_play = 22;
        public static final int BrightcoveMediaController_brightcove_play_image = 23;
        public static final int BrightcoveMediaController_brightcove_player_options = 24;
        public static final int BrightcoveMediaController_brightcove_player_options_image = 25;
        public static final int BrightcoveMediaController_brightcove_rewind = 26;
        public static final int BrightcoveMediaController_brightcove_rewind_image = 27;
        public static final int BrightcoveMediaController_brightcove_seekbar = 28;
        public static final int BrightcoveMediaController_brightcove_timeout = 29;
        public static final int BrightcoveMediaController_brightcove_vr_mode = 30;
        public static final int BrightcoveMediaController_brightcove_vr_mode_image = 31;
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
        public static final int[] BrightcoveMediaController = new int[]{2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719};
        public static final int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969157, 2130969372, 2130969426, 2130969432};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int brightcove_captioning_settings = 2132082689;

        private xml() {
        }
    }
}
