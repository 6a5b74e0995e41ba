/*
 * Holds a flat table of named int constants and nothing else: no methods, no instance state and no
 * logic. Values start at 2131361792 for ALT and rise by exactly one per line to 2131362504 for
 * zoom, giving 713 distinct constants. The names run in character-code order, so uppercase names
 * come first, then the underscore name, then lowercase names. A value is found only by naming its
 * field; nothing is computed or looked up at run time, and no call order matters.
 */
package app.config;

/**
 * Every field is public static final int with a literal initialiser, so each is a compile-time
 * constant. Java copies such values into any class that reads them when that class is compiled. If
 * a value here changes, classes compiled against the old value keep it until they are compiled
 * again. Because each value is a constant expression, any of them can serve as a case label in a
 * switch.
 */
public final class ViewIds {
    /**
     * The ten uppercase names ALT through TOP_START hold 2131361792 to 2131361801. They lead the
     * table because uppercase letters sort before the underscore and all lowercase letters. Any
     * value equals ALT plus its offset in the table, e.g. CTRL is ALT + 3 = 2131361795.
     */
    public static final int ALT = 2131361792;
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    public static final int CTRL = 2131361795;
    public static final int FUNCTION = 2131361796;
    public static final int META = 2131361797;
    public static final int SHIFT = 2131361798;
    public static final int SYM = 2131361799;
    public static final int TOP_END = 2131361800;
    public static final int TOP_START = 2131361801;
    /**
     * Placed between TOP_START and the lowercase names because the underscore's character code,
     * 95, lies between 'Z' at 90 and 'a' at 97. Its value, 2131361802, is ALT + 10.
     */
    public static final int _single_scroll_direction_enforcer_tag = 2131361802;
    /**
     * Thirty-three names sharing the accessibility_ prefix hold 2131361803 to 2131361835 without a
     * gap, so any int in that range belongs to exactly one of them.
     */
    public static final int accessibility_action_clickable_span = 2131361803;
    /**
     * The numeric suffixes sort as text, not as numbers. Suffix _0 is 2131361804 and _1 is
     * 2131361805, but _10 through _19 come next (2131361806 to 2131361815) before _2 appears. The
     * suffix number therefore cannot be found by subtracting a base value.
     */
    public static final int accessibility_custom_action_0 = 2131361804;
    public static final int accessibility_custom_action_1 = 2131361805;
    public static final int accessibility_custom_action_10 = 2131361806;
    public static final int accessibility_custom_action_11 = 2131361807;
    public static final int accessibility_custom_action_12 = 2131361808;
    public static final int accessibility_custom_action_13 = 2131361809;
    public static final int accessibility_custom_action_14 = 2131361810;
    public static final int accessibility_custom_action_15 = 2131361811;
    public static final int accessibility_custom_action_16 = 2131361812;
    public static final int accessibility_custom_action_17 = 2131361813;
    public static final int accessibility_custom_action_18 = 2131361814;
    public static final int accessibility_custom_action_19 = 2131361815;
    /**
     * Worked example of text ordering: suffix _2 holds 2131361816, one past _19 at 2131361815. If
     * the suffix were read as a number, _2 would sit right after _1 at 2131361805, which is 11
     * lower.
     */
    public static final int accessibility_custom_action_2 = 2131361816;
    public static final int accessibility_custom_action_20 = 2131361817;
    public static final int accessibility_custom_action_21 = 2131361818;
    public static final int accessibility_custom_action_22 = 2131361819;
    public static final int accessibility_custom_action_23 = 2131361820;
    public static final int accessibility_custom_action_24 = 2131361821;
    public static final int accessibility_custom_action_25 = 2131361822;
    public static final int accessibility_custom_action_26 = 2131361823;
    public static final int accessibility_custom_action_27 = 2131361824;
    public static final int accessibility_custom_action_28 = 2131361825;
    public static final int accessibility_custom_action_29 = 2131361826;
    /**
     * Suffix _3 is 2131361827, right after _29, and _30 and _31 follow before _4. As a result, _4
     * through _9 occupy the last six values of the group, 2131361830 to 2131361835.
     */
    public static final int accessibility_custom_action_3 = 2131361827;
    public static final int accessibility_custom_action_30 = 2131361828;
    public static final int accessibility_custom_action_31 = 2131361829;
    public static final int accessibility_custom_action_4 = 2131361830;
    public static final int accessibility_custom_action_5 = 2131361831;
    public static final int accessibility_custom_action_6 = 2131361832;
    public static final int accessibility_custom_action_7 = 2131361833;
    public static final int accessibility_custom_action_8 = 2131361834;
    public static final int accessibility_custom_action_9 = 2131361835;
    /**
     * Sorting by character code puts action (2131361836) first, then action0 (837), actionShare
     * (838) and action_bar (839). At the seventh character '0' is 48, 'S' is 83 and '_' is 95. A
     * shorter name that is a prefix of a longer one sorts first.
     */
    public static final int action = 2131361836;
    public static final int action0 = 2131361837;
    public static final int actionShare = 2131361838;
    public static final int action_bar = 2131361839;
    public static final int action_bar_activity_content = 2131361840;
    public static final int action_bar_container = 2131361841;
    public static final int action_bar_root = 2131361842;
    public static final int action_bar_spinner = 2131361843;
    public static final int action_bar_subtitle = 2131361844;
    public static final int action_bar_title = 2131361845;
    public static final int action_container = 2131361846;
    public static final int action_context_bar = 2131361847;
    public static final int action_divider = 2131361848;
    public static final int action_image = 2131361849;
    public static final int action_menu_divider = 2131361850;
    public static final int action_menu_presenter = 2131361851;
    public static final int action_mode_bar = 2131361852;
    public static final int action_mode_bar_stub = 2131361853;
    public static final int action_mode_close_button = 2131361854;
    public static final int action_text = 2131361855;
    /**
     * actions, at 2131361856, comes after action_text at 2131361855 because 's' at 115 sorts after
     * '_' at 95. Names ending in a plain letter therefore come after every underscore variant of
     * the same stem.
     */
    public static final int actions = 2131361856;
    public static final int activity_chooser_view_content = 2131361857;
    public static final int add = 2131361858;
    public static final int addButton = 2131361859;
    public static final int adjust_height = 2131361860;
    public static final int adjust_width = 2131361861;
    public static final int alertTitle = 2131361862;
    public static final int all = 2131361863;
    /**
     * The four allTopics names hold 2131361864 to 2131361867. They follow all (2131361863) because
     * all is a prefix of each, and shorter prefixes sort first.
     */
    public static final int allTopicsAppBarLayout = 2131361864;
    public static final int allTopicsButton = 2131361865;
    public static final int allTopicsCloseButton = 2131361866;
    public static final int allTopicsFragment = 2131361867;
    public static final int altTagContainer = 2131361868;
    public static final int always = 2131361869;
    /**
     * appBarLayout (2131361870) comes before appbar (2131361871) because 'B' at 66 sorts before
     * 'b' at 98. At the first differing position, a capital letter comes ahead of the same letter
     * in lowercase.
     */
    public static final int appBarLayout = 2131361870;
    public static final int appbar = 2131361871;
    /**
     * Nine names starting with article hold 2131361872 to 2131361880. The underscore names
     * article_favorite, article_forward and article_share come last because '_' at 95 sorts after
     * 'W' at 87 in articleWebView.
     */
    public static final int articleBackground = 2131361872;
    public static final int articleCountTextView = 2131361873;
    public static final int articleOptionsContentContainer = 2131361874;
    public static final int articlePager = 2131361875;
    public static final int articleProgressBar = 2131361876;
    public static final int articleWebView = 2131361877;
    public static final int article_favorite = 2131361878;
    public static final int article_forward = 2131361879;
    public static final int article_share = 2131361880;
    public static final int async = 2131361881;
    public static final int authorDateDivider = 2131361882;
    public static final int authorDateDividerSpacer = 2131361883;
    public static final int authorTextView = 2131361884;
    public static final int auto = 2131361885;
    public static final int backIcon = 2131361886;
    public static final int barrier = 2131361887;
    public static final int baseline = 2131361888;
    public static final int beginning = 2131361889;
    public static final int blocking = 2131361890;
    public static final int bottom = 2131361891;
    public static final int bottomAnchorView = 2131361892;
    public static final int bottomButtonPlaceholder = 2131361893;
    public static final int buttonPanel = 2131361894;
    /**
     * cancelButton (2131361895) and cancel_button (2131361898) differ only by case and an
     * underscore. They remain separate fields with different values, so one can't replace the
     * other in an equality test or a switch.
     */
    public static final int cancelButton = 2131361895;
    public static final int cancelOverlayView = 2131361896;
    public static final int cancel_action = 2131361897;
    public static final int cancel_button = 2131361898;
    public static final int cardsEmptyHintTextView = 2131361899;
    public static final int cardsRecyclerView = 2131361900;
    public static final int categoriesRecyclerView = 2131361901;
    public static final int center = 2131361902;
    public static final int center_horizontal = 2131361903;
    public static final int center_vertical = 2131361904;
    public static final int chains = 2131361905;
    public static final int characterCountTextView = 2131361906;
    /**
     * The five checkBoxFilter names hold 2131361907 to 2131361911 in star order, since digits 1 to
     * 5 sort in numeric order. The star count equals the value minus 2131361906; for example,
     * checkBoxFilter3Stars gives 2131361909 - 2131361906 = 3.
     */
    public static final int checkBoxFilter1Star = 2131361907;
    public static final int checkBoxFilter2Stars = 2131361908;
    public static final int checkBoxFilter3Stars = 2131361909;
    public static final int checkBoxFilter4Stars = 2131361910;
    public static final int checkBoxFilter5Stars = 2131361911;
    public static final int checkImageView = 2131361912;
    public static final int checkbox = 2131361913;
    public static final int checked = 2131361914;
    public static final int chip = 2131361915;
    public static final int chip_group = 2131361916;
    public static final int chronometer = 2131361917;
    public static final int clear_text = 2131361918;
    public static final int clip_horizontal = 2131361919;
    public static final int clip_vertical = 2131361920;
    public static final int close_button = 2131361921;
    public static final int collapseActionView = 2131361922;
    public static final int collapseExpandCardsTextView = 2131361923;
    public static final int collapseExpandIcon = 2131361924;
    public static final int collapseView = 2131361925;
    public static final int color = 2131361926;
    public static final int column = 2131361927;
    public static final int column_reverse = 2131361928;
    public static final int confirm_button = 2131361929;
    public static final int container = 2131361930;
    public static final int content = 2131361931;
    public static final int contentPanel = 2131361932;
    public static final int contentRecyclerView = 2131361933;
    public static final int coordinator = 2131361934;
    public static final int coverImage = 2131361935;
    public static final int coverImageView = 2131361936;
    public static final int custom = 2131361937;
    public static final int customPanel = 2131361938;
    public static final int cut = 2131361939;
    public static final int dark = 2131361940;
    /**
     * dateRangeFilterRadioGroup (2131361941) comes before dateTextView (2131361942) because 'R' at
     * 82 sorts before 'T' at 84 at the fifth character. Here the comparison happens at the first
     * capital letter, not at the word boundary.
     */
    public static final int dateRangeFilterRadioGroup = 2131361941;
    public static final int dateTextView = 2131361942;
    public static final int date_picker_actions = 2131361943;
    public static final int decor_content_parent = 2131361944;
    public static final int default_activity_button = 2131361945;
    public static final int deleteIcon = 2131361946;
    public static final int deleteTextView = 2131361947;
    public static final int design_bottom_sheet = 2131361948;
    public static final int design_menu_item_action_area = 2131361949;
    public static final int design_menu_item_action_area_stub = 2131361950;
    public static final int design_menu_item_text = 2131361951;
    public static final int design_navigation_view = 2131361952;
    public static final int dialogRoot = 2131361953;
    public static final int dialogTitle = 2131361954;
    public static final int dialog_button = 2131361955;
    public static final int dimensions = 2131361956;
    public static final int direct = 2131361957;
    public static final int disableHome = 2131361958;
    /**
     * divider (2131361959) is a prefix of dividerDelete, dividerLine, dividerShare and
     * dividerView, so it takes the lowest value of the five. The others follow in the order of
     * their capital letters D, L, S, V.
     */
    public static final int divider = 2131361959;
    public static final int dividerDelete = 2131361960;
    public static final int dividerLine = 2131361961;
    public static final int dividerShare = 2131361962;
    public static final int dividerView = 2131361963;
    public static final int dotsContainer = 2131361964;
    public static final int drop = 2131361965;
    public static final int dropdown_menu = 2131361966;
    public static final int editButton = 2131361967;
    public static final int editFolderImageView = 2131361968;
    public static final int edit_query = 2131361969;
    public static final int emptyListTextView = 2131361970;
    public static final int emptyMessageTextView = 2131361971;
    public static final int end = 2131361972;
    public static final int end_padder = 2131361973;
    public static final int enterAlways = 2131361974;
    public static final int enterAlwaysCollapsed = 2131361975;
    /**
     * The five error names hold 2131361976 to 2131361980. errorMessage (977) comes before
     * errorMessageTextView (978) because it is a prefix of it.
     */
    public static final int errorLayout = 2131361976;
    public static final int errorMessage = 2131361977;
    public static final int errorMessageTextView = 2131361978;
    public static final int errorText = 2131361979;
    public static final int errorTextView = 2131361980;
    public static final int exitUntilCollapsed = 2131361981;
    /**
     * Twenty-four names with the exo_ prefix form one unbroken block from 2131361982 to
     * 2131362005. They follow exitUntilCollapsed because 'i' sorts before 'o' at the third
     * character.
     */
    public static final int exo_ad_overlay = 2131361982;
    public static final int exo_artwork = 2131361983;
    public static final int exo_buffering = 2131361984;
    public static final int exo_content_frame = 2131361985;
    public static final int exo_controller = 2131361986;
    public static final int exo_controller_placeholder = 2131361987;
    public static final int exo_duration = 2131361988;
    public static final int exo_error_message = 2131361989;
    public static final int exo_ffwd = 2131361990;
    public static final int exo_next = 2131361991;
    public static final int exo_overlay = 2131361992;
    public static final int exo_pause = 2131361993;
    public static final int exo_play = 2131361994;
    public static final int exo_position = 2131361995;
    public static final int exo_prev = 2131361996;
    public static final int exo_progress = 2131361997;
    public static final int exo_progress_placeholder = 2131361998;
    public static final int exo_repeat_toggle = 2131361999;
    /**
     * exo_rew (2131362000) is the first value in the table whose last four digits roll past 1999.
     * It shows the sequence carries normally across decimal boundaries, with no gaps or skips.
     */
    public static final int exo_rew = 2131362000;
    public static final int exo_shuffle = 2131362001;
    public static final int exo_shutter = 2131362002;
    public static final int exo_subtitles = 2131362003;
    public static final int exo_track_selection_view = 2131362004;
    public static final int exo_vr = 2131362005;
    public static final int expand_activities_button = 2131362006;
    public static final int expandableLayout = 2131362007;
    public static final int expanded_menu = 2131362008;
    public static final int fade = 2131362009;
    /**
     * favoritesEmptyMessage through favoritesProgressBar (2131362010 to 2131362013) come before
     * favouriteCheckBox and favouritesRootLayout (2131362014, 2131362015). At the fifth character
     * 'r' at 114 sorts before 'u' at 117, so the two spellings form separate runs.
     */
    public static final int favoritesEmptyMessage = 2131362010;
    public static final int favoritesErrorMessage = 2131362011;
    public static final int favoritesList = 2131362012;
    public static final int favoritesProgressBar = 2131362013;
    public static final int favouriteCheckBox = 2131362014;
    public static final int favouritesRootLayout = 2131362015;
    /**
     * Seven names with the feed prefix hold 2131362016 to 2131362022. feedToolbar (2131362021)
     * comes before feedToolbarTitle (2131362022) because it is a prefix of it.
     */
    public static final int feedAppbarLayout = 2131362016;
    public static final int feedButton = 2131362017;
    public static final int feedCloseButton = 2131362018;
    public static final int feedDeleteButton = 2131362019;
    public static final int feedFragment = 2131362020;
    public static final int feedToolbar = 2131362021;
    public static final int feedToolbarTitle = 2131362022;
    public static final int fill = 2131362023;
    public static final int fill_horizontal = 2131362024;
    public static final int fill_vertical = 2131362025;
    public static final int filled = 2131362026;
    public static final int filterIcon = 2131362027;
    public static final int filter_chip = 2131362028;
    public static final int fit = 2131362029;
    public static final int fitToContents = 2131362030;
    public static final int fixed = 2131362031;
    public static final int fixed_height = 2131362032;
    public static final int fixed_width = 2131362033;
    public static final int flex_end = 2131362034;
    public static final int flex_start = 2131362035;
    /**
     * Nine names with the folder prefix hold 2131362036 to 2131362044. The plural
     * foldersContainer, foldersEmpty and foldersLoader come last because 's' sorts after the
     * capital letters that follow folder in the singular names.
     */
    public static final int folderCheckBox = 2131362036;
    public static final int folderListItemContainer = 2131362037;
    public static final int folderListItemShadow = 2131362038;
    public static final int folderNameEditText = 2131362039;
    public static final int folderNameTextView = 2131362040;
    public static final int folderRecyclerContainer = 2131362041;
    public static final int foldersContainer = 2131362042;
    public static final int foldersEmpty = 2131362043;
    public static final int foldersLoader = 2131362044;
    public static final int followButton = 2131362045;
    public static final int followingCard = 2131362046;
    public static final int followingHeader = 2131362047;
    public static final int followingSwitchCard = 2131362048;
    /**
     * forYouSectionTabLayout (2131362049) and forYouSectionViewPager (2131362050) come before
     * foregroundView (2131362051). At the fourth character, 'Y' at 89 sorts before 'e' at 101.
     */
    public static final int forYouSectionTabLayout = 2131362049;
    public static final int forYouSectionViewPager = 2131362050;
    public static final int foregroundView = 2131362051;
    public static final int forever = 2131362052;
    public static final int fragment_container_view_tag = 2131362053;
    /**
     * The four frontPage names hold 2131362054 to 2131362057 in the order Bottom, Container,
     * Coordinator, MiniPlayer. Container comes before Coordinator because 'n' sorts before 'o'.
     */
    public static final int frontPageBottomNavigation = 2131362054;
    public static final int frontPageContainer = 2131362055;
    public static final int frontPageCoordinator = 2131362056;
    public static final int frontPageMiniPlayer = 2131362057;
    public static final int ghost_view = 2131362058;
    public static final int ghost_view_holder = 2131362059;
    public static final int glide_custom_view_target_tag = 2131362060;
    public static final int gone = 2131362061;
    public static final int googleSignInButton = 2131362062;
    public static final int gradientView = 2131362063;
    public static final int group_divider = 2131362064;
    public static final int groups = 2131362065;
    public static final int guideline = 2131362066;
    public static final int headerMonthText = 2131362067;
    public static final int headerText = 2131362068;
    public static final int headerTitleTextView = 2131362069;
    public static final int headlineTextView = 2131362070;
    public static final int height = 2131362071;
    public static final int hideable = 2131362072;
    /**
     * The four history names hold 2131362073 to 2131362076. The capital letter after history
     * decides the order: E, P, Rec, Roo.
     */
    public static final int historyErrorMessage = 2131362073;
    public static final int historyProgressBar = 2131362074;
    public static final int historyRecyclerView = 2131362075;
    public static final int historyRootLayout = 2131362076;
    public static final int home = 2131362077;
    public static final int homeAsUp = 2131362078;
    public static final int horizontal = 2131362079;
    public static final int icon = 2131362080;
    public static final int icon_group = 2131362081;
    public static final int icon_only = 2131362082;
    public static final int ifRoom = 2131362083;
    public static final int image = 2131362084;
    public static final int imageView = 2131362085;
    public static final int info = 2131362086;
    public static final int information_icon = 2131362087;
    public static final int insetter_initial_state = 2131362088;
    public static final int invisible = 2131362089;
    /**
     * Twelve names with the issue prefix hold 2131362090 to 2131362101. issueDownloadIcon
     * (2131362093) comes before issueDownloadInProgress (2131362094) because "Ic" sorts before
     * "In".
     */
    public static final int issueCancelDownloadIcon = 2131362090;
    public static final int issueDateTextView = 2131362091;
    public static final int issueDownloadBackground = 2131362092;
    public static final int issueDownloadIcon = 2131362093;
    public static final int issueDownloadInProgress = 2131362094;
    public static final int issueErrorIcon = 2131362095;
    public static final int issueErrorTriangle = 2131362096;
    public static final int issueItemDay = 2131362097;
    public static final int issueItemDayAndMonth = 2131362098;
    public static final int issuePriceTriangle = 2131362099;
    public static final int issueProgressBar = 2131362100;
    public static final int issueProgressBarBackground = 2131362101;
    public static final int italic = 2131362102;
    /**
     * item_touch_helper_previous_elevation (2131362103) comes after italic (2131362102) because
     * 'e' sorts after 'a' at the third character. The underscore plays no part in this comparison.
     */
    public static final int item_touch_helper_previous_elevation = 2131362103;
    public static final int labelTextView = 2131362104;
    public static final int labeled = 2131362105;
    public static final int largeLabel = 2131362106;
    public static final int left = 2131362107;
    public static final int leftHalfClickView = 2131362108;
    public static final int license = 2131362109;
    public static final int license_activity_scrollview = 2131362110;
    public static final int license_activity_textview = 2131362111;
    public static final int license_list = 2131362112;
    public static final int light = 2131362113;
    public static final int line1 = 2131362114;
    public static final int line3 = 2131362115;
    public static final int listMode = 2131362116;
    public static final int list_item = 2131362117;
    public static final int loadMyArticlesButton = 2131362118;
    public static final int loadingIndicator = 2131362119;
    /**
     * Ten names with the login prefix hold 2131362120 to 2131362129, from loginAppBar through
     * loginTriangleLogo.
     */
    public static final int loginAppBar = 2131362120;
    public static final int loginButton = 2131362121;
    public static final int loginEmailEditText = 2131362122;
    public static final int loginErrorTextView = 2131362123;
    public static final int loginForgotPassword = 2131362124;
    public static final int loginNrcLogo = 2131362125;
    public static final int loginPasswordEditText = 2131362126;
    public static final int loginProgressBar = 2131362127;
    public static final int loginSkip = 2131362128;
    public static final int loginTriangleLogo = 2131362129;
    public static final int mainLayout = 2131362130;
    public static final int manageNotificationsButton = 2131362131;
    public static final int masked = 2131362132;
    public static final int media_actions = 2131362133;
    /**
     * The four menu_ names hold 2131362134 to 2131362137. Their suffixes favorites, news, podcasts
     * and reader are in alphabetical order.
     */
    public static final int menu_favorites = 2131362134;
    public static final int menu_news = 2131362135;
    public static final int menu_podcasts = 2131362136;
    public static final int menu_reader = 2131362137;
    public static final int message = 2131362138;
    public static final int middle = 2131362139;
    /**
     * The three minDateOption names hold 2131362140 to 2131362142. Month, Week and Year sort by
     * their first letters M, W and Y, not by the length of the period.
     */
    public static final int minDateOptionLastMonth = 2131362140;
    public static final int minDateOptionLastWeek = 2131362141;
    public static final int minDateOptionLastYear = 2131362142;
    public static final int mini = 2131362143;
    /**
     * The six miniPlayer names hold 2131362144 to 2131362149. They follow mini (2131362143)
     * because mini is a prefix of each.
     */
    public static final int miniPlayerCloseButton = 2131362144;
    public static final int miniPlayerInfoContainer = 2131362145;
    public static final int miniPlayerPlayButton = 2131362146;
    public static final int miniPlayerProgressBar = 2131362147;
    public static final int miniPlayerSubtitle = 2131362148;
    public static final int miniPlayerTitle = 2131362149;
    /**
     * monthPicker (2131362150) comes before month_grid (2131362151) and the other month_ names
     * because 'P' at 80 sorts before '_' at 95.
     */
    public static final int monthPicker = 2131362150;
    public static final int month_grid = 2131362151;
    public static final int month_navigation_bar = 2131362152;
    public static final int month_navigation_fragment_toggle = 2131362153;
    public static final int month_navigation_next = 2131362154;
    public static final int month_navigation_previous = 2131362155;
    public static final int month_title = 2131362156;
    public static final int moreButton = 2131362157;
    public static final int moreTextView = 2131362158;
    /**
     * Twenty mtrl_ names form an unbroken block from 2131362159 to 2131362178. Within it, the
     * calendar names come before the card, child, internal and picker names, following the letters
     * after the prefix.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131362159;
    public static final int mtrl_calendar_days_of_week = 2131362160;
    public static final int mtrl_calendar_frame = 2131362161;
    public static final int mtrl_calendar_main_pane = 2131362162;
    public static final int mtrl_calendar_months = 2131362163;
    public static final int mtrl_calendar_selection_frame = 2131362164;
    public static final int mtrl_calendar_text_input_frame = 2131362165;
    public static final int mtrl_calendar_year_selector_frame = 2131362166;
    public static final int mtrl_card_checked_layer_id = 2131362167;
    public static final int mtrl_child_content_container = 2131362168;
    public static final int mtrl_internal_children_alpha_tag = 2131362169;
    public static final int mtrl_picker_fullscreen = 2131362170;
    public static final int mtrl_picker_header = 2131362171;
    public static final int mtrl_picker_header_selection_text = 2131362172;
    public static final int mtrl_picker_header_title_and_selection = 2131362173;
    public static final int mtrl_picker_header_toggle = 2131362174;
    public static final int mtrl_picker_text_input_date = 2131362175;
    public static final int mtrl_picker_text_input_range_end = 2131362176;
    public static final int mtrl_picker_text_input_range_start = 2131362177;
    public static final int mtrl_picker_title_text = 2131362178;
    public static final int multiply = 2131362179;
    /**
     * The five myArticles names hold 2131362180 to 2131362184, from myArticlesEmptyTopicsLayout
     * through myArticlesRootLayout.
     */
    public static final int myArticlesEmptyTopicsLayout = 2131362180;
    public static final int myArticlesErrorMessage = 2131362181;
    public static final int myArticlesProgressBar = 2131362182;
    public static final int myArticlesRecyclerView = 2131362183;
    public static final int myArticlesRootLayout = 2131362184;
    public static final int navButton = 2131362185;
    public static final int navigation_header_container = 2131362186;
    public static final int never = 2131362187;
    /**
     * newArticlesCountTextView (2131362188) comes before the newsItemPodcast names (from
     * 2131362189) because 'A' at 65 sorts before 's' at 115 at the fourth character.
     */
    public static final int newArticlesCountTextView = 2131362188;
    public static final int newsItemPodcastContainer = 2131362189;
    public static final int newsItemPodcastDuration = 2131362190;
    public static final int newsItemPodcastIcon = 2131362191;
    public static final int newsItemPodcastIconCorner = 2131362192;
    public static final int newsItemPodcastPlayButton = 2131362193;
    public static final int newsSectionTabLayout = 2131362194;
    public static final int newsSectionViewPager = 2131362195;
    public static final int newsTile = 2131362196;
    public static final int noScroll = 2131362197;
    public static final int no_licenses_text = 2131362198;
    /**
     * Seventeen names with the nonSubscriber prefix hold 2131362199 to 2131362215. They come
     * before none (2131362216) because at the fourth character 'S' at 83 sorts before 'e' at 101.
     */
    public static final int nonSubscriberButtonLayouts = 2131362199;
    public static final int nonSubscriberBuyPaperButton = 2131362200;
    public static final int nonSubscriberBuyPaperIcon = 2131362201;
    public static final int nonSubscriberBuyPaperText = 2131362202;
    public static final int nonSubscriberDivider = 2131362203;
    public static final int nonSubscriberEmail = 2131362204;
    public static final int nonSubscriberError = 2131362205;
    public static final int nonSubscriberForgotPassword = 2131362206;
    public static final int nonSubscriberGuideLeft = 2131362207;
    public static final int nonSubscriberGuideRight = 2131362208;
    public static final int nonSubscriberHeaderText = 2131362209;
    public static final int nonSubscriberLoginButton = 2131362210;
    public static final int nonSubscriberLoginForm = 2131362211;
    public static final int nonSubscriberPassword = 2131362212;
    public static final int nonSubscriberSubscriptionButton = 2131362213;
    public static final int nonSubscriberSubscriptionIcon = 2131362214;
    public static final int nonSubscriberSubscriptionText = 2131362215;
    public static final int none = 2131362216;
    public static final int normal = 2131362217;
    public static final int notification_background = 2131362218;
    public static final int notification_main_column = 2131362219;
    public static final int notification_main_column_container = 2131362220;
    public static final int notificationsButton = 2131362221;
    public static final int nowrap = 2131362222;
    public static final int nrc_next_expiration_message = 2131362223;
    public static final int off = 2131362224;
    public static final int okButton = 2131362225;
    public static final int on = 2131362226;
    public static final int one = 2131362227;
    public static final int optionDeleteTextView = 2131362228;
    /**
     * The four optionReviewType names hold 2131362229 to 2131362232 with the suffixes Art, Books,
     * Comics and Films in alphabetical order. They follow optionDeleteTextView because 'R' sorts
     * after 'D'.
     */
    public static final int optionReviewTypeArt = 2131362229;
    public static final int optionReviewTypeBooks = 2131362230;
    public static final int optionReviewTypeComics = 2131362231;
    public static final int optionReviewTypeFilms = 2131362232;
    public static final int optionsButton = 2131362233;
    public static final int optionsRatingContainer = 2131362234;
    public static final int optionsRatingHeader = 2131362235;
    public static final int outline = 2131362236;
    public static final int packed = 2131362237;
    public static final int pageView = 2131362238;
    public static final int parallax = 2131362239;
    public static final int parent = 2131362240;
    public static final int parentPanel = 2131362241;
    public static final int parent_matrix = 2131362242;
    public static final int password_toggle = 2131362243;
    public static final int peekHeight = 2131362244;
    public static final int percent = 2131362245;
    public static final int pin = 2131362246;
    /**
     * The three playButton names (2131362247 to 2131362249) come before the player names because
     * 'B' at 66 sorts before 'e' at 101 at the fifth character.
     */
    public static final int playButtonLoader = 2131362247;
    public static final int playButtonPauseIcon = 2131362248;
    public static final int playButtonPlayIcon = 2131362249;
    /**
     * Seventeen names with the player prefix hold 2131362250 to 2131362266. playerCloseButton
     * (2131362250) comes before playerCloseButtonWrapper (2131362251) because it is a prefix of
     * it.
     */
    public static final int playerCloseButton = 2131362250;
    public static final int playerCloseButtonWrapper = 2131362251;
    public static final int playerContainer = 2131362252;
    public static final int playerDescription = 2131362253;
    public static final int playerFooterContainer = 2131362254;
    public static final int playerForwardButton = 2131362255;
    public static final int playerHeaderImage = 2131362256;
    public static final int playerInfoButton = 2131362257;
    public static final int playerMiddleGuideline = 2131362258;
    public static final int playerOverflowButton = 2131362259;
    public static final int playerPlayButton = 2131362260;
    public static final int playerProgressCurrent = 2131362261;
    public static final int playerProgressTotal = 2131362262;
    public static final int playerRewindButton = 2131362263;
    public static final int playerSeekBar = 2131362264;
    public static final int playerSubtitleText = 2131362265;
    public static final int playerTitleText = 2131362266;
    public static final int podcastIconCornerView = 2131362267;
    public static final int podcastIconImageView = 2131362268;
    public static final int podcastsFragmentRoot = 2131362269;
    public static final int previewContainer = 2131362270;
    public static final int previewImage = 2131362271;
    public static final int primaryArticle = 2131362272;
    public static final int primaryArticleContainer = 2131362273;
    public static final int progress = 2131362274;
    public static final int progressBar = 2131362275;
    public static final int progressIndicator = 2131362276;
    public static final int progress_circular = 2131362277;
    public static final int progress_horizontal = 2131362278;
    public static final int publicationTextView = 2131362279;
    /**
     * The seven names starting with push hold 2131362280 to 2131362286. The
     * pushNotificationsDisabled names come before pushNotificationsEnabledContainer because 'D'
     * sorts before 'E'.
     */
    public static final int pushNotificationsDisabledContainer = 2131362280;
    public static final int pushNotificationsDisabledImage = 2131362281;
    public static final int pushNotificationsDisabledLink = 2131362282;
    public static final int pushNotificationsDisabledText = 2131362283;
    public static final int pushNotificationsEnabledContainer = 2131362284;
    public static final int pushTopicSwitch = 2131362285;
    public static final int pushTopicsDisabled = 2131362286;
    public static final int radio = 2131362287;
    /**
     * The five ratingBarFilter names hold 2131362288 to 2131362292. As with the checkBoxFilter
     * group, the star count is the value minus a base, here 2131362287; ratingBarFilter4Stars
     * gives 2131362291 - 2131362287 = 4.
     */
    public static final int ratingBarFilter1Star = 2131362288;
    public static final int ratingBarFilter2Stars = 2131362289;
    public static final int ratingBarFilter3Stars = 2131362290;
    public static final int ratingBarFilter4Stars = 2131362291;
    public static final int ratingBarFilter5Stars = 2131362292;
    public static final int ratingView = 2131362293;
    public static final int readerPager = 2131362294;
    public static final int readerProgressBar = 2131362295;
    public static final int readerRecyclerView = 2131362296;
    public static final int recyclerView = 2131362297;
    public static final int retryButton = 2131362298;
    public static final int reviewTypeFilterHeader = 2131362299;
    public static final int reviewTypeFilterRadioGroup = 2131362300;
    public static final int right = 2131362301;
    public static final int rightHalfClickView = 2131362302;
    public static final int right_icon = 2131362303;
    public static final int right_side = 2131362304;
    public static final int rounded = 2131362305;
    public static final int row = 2131362306;
    public static final int row_reverse = 2131362307;
    public static final int save_non_transition_alpha = 2131362308;
    public static final int save_overlay_view = 2131362309;
    public static final int scale = 2131362310;
    public static final int scale_down = 2131362311;
    public static final int scalingCoverView = 2131362312;
    public static final int screen = 2131362313;
    public static final int scroll = 2131362314;
    public static final int scrollIndicatorDown = 2131362315;
    public static final int scrollIndicatorUp = 2131362316;
    public static final int scrollView = 2131362317;
    public static final int scrollable = 2131362318;
    /**
     * searchButton (2131362319) and search_button (2131362324) are distinct values five apart. The
     * three camel-case search names sort ahead of every search_ name because 'B' and 'F' come
     * before '_'.
     */
    public static final int searchButton = 2131362319;
    public static final int searchField = 2131362320;
    public static final int searchFieldLayout = 2131362321;
    public static final int search_badge = 2131362322;
    public static final int search_bar = 2131362323;
    public static final int search_button = 2131362324;
    public static final int search_close_btn = 2131362325;
    public static final int search_edit_frame = 2131362326;
    public static final int search_go_btn = 2131362327;
    public static final int search_mag_icon = 2131362328;
    public static final int search_plate = 2131362329;
    public static final int search_src_text = 2131362330;
    public static final int search_voice_btn = 2131362331;
    public static final int secondaryArticle = 2131362332;
    public static final int secondaryArticleDivider = 2131362333;
    public static final int sectionLabel = 2131362334;
    public static final int sectionsRecyclerView = 2131362335;
    public static final int selectButton = 2131362336;
    public static final int select_dialog_listview = 2131362337;
    public static final int selected = 2131362338;
    public static final int selectionTextView = 2131362339;
    /**
     * Twenty-nine names with the settings prefix form one unbroken block from 2131362340 to
     * 2131362368. Each is ALT plus 548 to 576; for example, settingsButton is 2131362343 = ALT +
     * 551.
     */
    public static final int settingsAppTextModeSwitch = 2131362340;
    public static final int settingsAutoDeleteInterval = 2131362341;
    public static final int settingsAutoDeleteSpinner = 2131362342;
    public static final int settingsButton = 2131362343;
    public static final int settingsHistoryDelete = 2131362344;
    public static final int settingsHistoryInterval = 2131362345;
    public static final int settingsHistorySpinner = 2131362346;
    public static final int settingsLoggedInAs = 2131362347;
    public static final int settingsLoggedInTitle = 2131362348;
    public static final int settingsLoginButton = 2131362349;
    public static final int settingsLoginContainer = 2131362350;
    public static final int settingsLoginTitle = 2131362351;
    public static final int settingsLogoutButton = 2131362352;
    public static final int settingsLogoutContainer = 2131362353;
    public static final int settingsMobileDataDownloadSwitch = 2131362354;
    public static final int settingsOpenSourceLicenses = 2131362355;
    public static final int settingsPrivacyStatement = 2131362356;
    public static final int settingsPublicationSelection = 2131362357;
    public static final int settingsPublicationSelectionContainer = 2131362358;
    public static final int settingsPublicationSelectionSpinner = 2131362359;
    public static final int settingsPushAvailabilityPaperSwitch = 2131362360;
    public static final int settingsPushBestOfSwitch = 2131362361;
    public static final int settingsPushUrgentSwitch = 2131362362;
    public static final int settingsReportProblem = 2131362363;
    public static final int settingsStartPageSwitch = 2131362364;
    public static final int settingsTextSize = 2131362365;
    public static final int settingsTopicsInterval = 2131362366;
    public static final int settingsTopicsSpinner = 2131362367;
    public static final int settingsWhatsNew = 2131362368;
    public static final int shortcut = 2131362369;
    public static final int showCustom = 2131362370;
    public static final int showHome = 2131362371;
    public static final int showTitle = 2131362372;
    public static final int skipCollapsed = 2131362373;
    public static final int slide = 2131362374;
    public static final int smallLabel = 2131362375;
    public static final int snackbar_action = 2131362376;
    public static final int snackbar_text = 2131362377;
    public static final int snap = 2131362378;
    public static final int snapMargins = 2131362379;
    public static final int space_around = 2131362380;
    public static final int space_between = 2131362381;
    public static final int space_evenly = 2131362382;
    public static final int spacer = 2131362383;
    public static final int special_effects_controller_view_tag = 2131362384;
    public static final int spherical_gl_surface_view = 2131362385;
    /**
     * The five splash names hold 2131362386 to 2131362390. splashRetryButton (2131362389) comes
     * before splashRetryViews (2131362390) because 'B' sorts before 'V'.
     */
    public static final int splashErrorMessage = 2131362386;
    public static final int splashLogo = 2131362387;
    public static final int splashProgressBar = 2131362388;
    public static final int splashRetryButton = 2131362389;
    public static final int splashRetryViews = 2131362390;
    public static final int split_action_bar = 2131362391;
    public static final int spread = 2131362392;
    public static final int spread_inside = 2131362393;
    public static final int src_atop = 2131362394;
    public static final int src_in = 2131362395;
    public static final int src_over = 2131362396;
    public static final int standard = 2131362397;
    public static final int start = 2131362398;
    public static final int statusWebView = 2131362399;
    public static final int status_bar_latest_event_content = 2131362400;
    public static final int stretch = 2131362401;
    public static final int submenuarrow = 2131362402;
    public static final int submitButton = 2131362403;
    public static final int submit_area = 2131362404;
    public static final int suggestionTextView = 2131362405;
    public static final int surface_view = 2131362406;
    public static final int swap = 2131362407;
    public static final int swipeBackChildLayout = 2131362408;
    public static final int swipeRefreshLayout = 2131362409;
    public static final int tabMode = 2131362410;
    public static final int tagContainer = 2131362411;
    /**
     * The eight tag_ names hold 2131362412 to 2131362419. They follow tagContainer (2131362411)
     * because 'C' at 67 sorts before '_' at 95.
     */
    public static final int tag_accessibility_actions = 2131362412;
    public static final int tag_accessibility_clickable_spans = 2131362413;
    public static final int tag_accessibility_heading = 2131362414;
    public static final int tag_accessibility_pane_title = 2131362415;
    public static final int tag_screen_reader_focusable = 2131362416;
    public static final int tag_transition_group = 2131362417;
    public static final int tag_unhandled_key_event_manager = 2131362418;
    public static final int tag_unhandled_key_listeners = 2131362419;
    public static final int teaserText = 2131362420;
    public static final int tertiaryArticle = 2131362421;
    public static final int test_checkbox_android_button_tint = 2131362422;
    public static final int test_checkbox_app_button_tint = 2131362423;
    public static final int text = 2131362424;
    public static final int text2 = 2131362425;
    public static final int textEnd = 2131362426;
    public static final int textSpacerNoButtons = 2131362427;
    public static final int textSpacerNoTitle = 2131362428;
    public static final int textStart = 2131362429;
    public static final int text_input_end_icon = 2131362430;
    public static final int text_input_start_icon = 2131362431;
    public static final int textinput_counter = 2131362432;
    public static final int textinput_error = 2131362433;
    public static final int textinput_helper_text = 2131362434;
    public static final int texture_view = 2131362435;
    public static final int thinWorm = 2131362436;
    public static final int thumbImage = 2131362437;
    public static final int time = 2131362438;
    public static final int title = 2131362439;
    public static final int titleDividerNoCustom = 2131362440;
    public static final int titleText = 2131362441;
    public static final int title_template = 2131362442;
    /**
     * toolbar (2131362443) is a prefix of the next five toolbar names, so it takes the lowest
     * value. toolbarTitle (2131362448) comes last because 'T' sorts after 'S' in toolbarSection.
     */
    public static final int toolbar = 2131362443;
    public static final int toolbarContent = 2131362444;
    public static final int toolbarSectionSelectionIcon = 2131362445;
    public static final int toolbarSectionSubtitle = 2131362446;
    public static final int toolbarSectionTitle = 2131362447;
    public static final int toolbarTitle = 2131362448;
    public static final int top = 2131362449;
    public static final int topAnchorView = 2131362450;
    public static final int topPanel = 2131362451;
    public static final int topicImageView = 2131362452;
    public static final int topicListItemShadow = 2131362453;
    public static final int topicNameTextView = 2131362454;
    public static final int topicText = 2131362455;
    public static final int touch_outside = 2131362456;
    /**
     * The five transition_ names hold 2131362457 to 2131362461. transition_scene_layoutid_cache
     * comes before transition_transform because 's' sorts before 't'.
     */
    public static final int transition_current_scene = 2131362457;
    public static final int transition_layout_save = 2131362458;
    public static final int transition_position = 2131362459;
    public static final int transition_scene_layoutid_cache = 2131362460;
    public static final int transition_transform = 2131362461;
    public static final int unchecked = 2131362462;
    public static final int uniform = 2131362463;
    public static final int unlabeled = 2131362464;
    public static final int up = 2131362465;
    public static final int useLogo = 2131362466;
    public static final int vertical = 2131362467;
    public static final int verticalArticleDivider = 2131362468;
    public static final int verticalCentreGuideline = 2131362469;
    public static final int video_decoder_gl_surface_view = 2131362470;
    public static final int view_offset_helper = 2131362471;
    public static final int view_tree_lifecycle_owner = 2131362472;
    public static final int visible = 2131362473;
    public static final int visible_removing_fragment_view_tag = 2131362474;
    /**
     * The four web names hold 2131362475 to 2131362478 in the order webProgressBar,
     * webTopicSwitch, webTopicsDisabled, webView. webTopicSwitch comes before webTopicsDisabled
     * because 'S' at 83 sorts before 's' at 115.
     */
    public static final int webProgressBar = 2131362475;
    public static final int webTopicSwitch = 2131362476;
    public static final int webTopicsDisabled = 2131362477;
    public static final int webView = 2131362478;
    public static final int webviewBackground = 2131362479;
    public static final int weekTitleTextView = 2131362480;
    public static final int weeksListItemShadow = 2131362481;
    /**
     * The seven welcome names hold 2131362482 to 2131362488, and the six whatsNew names take the
     * next values, 2131362489 to 2131362494. 'e' sorts before 'h' at the second character.
     */
    public static final int welcomeBackgroundImage = 2131362482;
    public static final int welcomeCaption = 2131362483;
    public static final int welcomeConstraintLayout = 2131362484;
    public static final int welcomeLoginButton = 2131362485;
    public static final int welcomeSkipButton = 2131362486;
    public static final int welcomeTitle = 2131362487;
    public static final int welcomeTriangleLogo = 2131362488;
    public static final int whatsNewBackground = 2131362489;
    public static final int whatsNewDescription = 2131362490;
    public static final int whatsNewIcon = 2131362491;
    public static final int whatsNewPageIndicator = 2131362492;
    public static final int whatsNewPager = 2131362493;
    public static final int whatsNewTitle = 2131362494;
    public static final int when_playing = 2131362495;
    public static final int wide = 2131362496;
    public static final int width = 2131362497;
    public static final int withText = 2131362498;
    public static final int worm = 2131362499;
    public static final int wrap = 2131362500;
    public static final int wrap_content = 2131362501;
    public static final int wrap_reverse = 2131362502;
    public static final int yearPicker = 2131362503;
    /**
     * zoom closes the table at 2131362504, which is ALT + 712, so there are 713 values in all. It
     * stays 16121143 below Integer.MAX_VALUE (2147483647), so every value fits in a signed int.
     * Any int from 2131361792 to 2131362504 inclusive matches exactly one field.
     */
    public static final int zoom = 2131362504;
}
