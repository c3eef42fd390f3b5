package com.eltarix.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int white = 0x7f05031f;
        public static int black = 0x7f050021;
        public static int transparent = 0x7f05031e;
        public static int eltarix_primary = 0x7f050301;
        public static int eltarix_primary_light = 0x7f050305;
        public static int eltarix_primary_dark = 0x7f050302;
        public static int eltarix_secondary = 0x7f050306;
        public static int eltarix_accent = 0x7f0502f9;
        public static int eltarix_accent_dark = 0x7f0502fa;
        public static int eltarix_bg = 0x7f0502fb;
        public static int eltarix_surface = 0x7f050308;
        public static int eltarix_surface_variant = 0x7f050309;
        public static int eltarix_text_primary = 0x7f05030c;
        public static int eltarix_text_secondary = 0x7f05030d;
        public static int eltarix_text_tertiary = 0x7f05030e;
        public static int eltarix_divider = 0x7f0502fc;
        public static int eltarix_error = 0x7f0502fd;
        public static int eltarix_success = 0x7f050307;
        public static int eltarix_hero_start = 0x7f0502ff;
        public static int eltarix_hero_end = 0x7f0502fe;
        public static int eltarix_primary_gradient_start = 0x7f050304;
        public static int eltarix_primary_gradient_end = 0x7f050303;
        public static int eltarix_line = 0x7f050300;
        public static int eltarix_text_on_hero = 0x7f05030a;
        public static int eltarix_text_on_primary = 0x7f05030b;
        public static int bottom_nav_color = 0x7f050022;
        public static int eltarix_warning = 0x7f05030f;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_hero_gradient = 0x7f07008a;
        public static int bg_hero_cta = 0x7f070088;
        public static int bg_card = 0x7f070082;
        public static int bg_card_soft = 0x7f070083;
        public static int bg_list_row = 0x7f070093;
        public static int bg_search_bar = 0x7f070099;
        public static int bg_input_field = 0x7f07008e;
        public static int bg_chip_unselected = 0x7f070086;
        public static int bg_chip_selected = 0x7f070085;
        public static int bg_btn_primary_gradient = 0x7f07007f;
        public static int ic_nav_home = 0x7f0700bf;
        public static int ic_nav_create = 0x7f0700be;
        public static int ic_nav_works = 0x7f0700c1;
        public static int ic_nav_academy = 0x7f0700bd;
        public static int ic_nav_me = 0x7f0700c0;
        public static int bg_kong_circle = 0x7f07008f;
        public static int bg_kong_circle_pink = 0x7f070091;
        public static int bg_kong_circle_warm = 0x7f070092;
        public static int bg_kong_circle_green = 0x7f070090;
        public static int me_header_bg = 0x7f0700d9;
        public static int splash_bg = 0x7f07010d;
        public static int bg_avatar_placeholder = 0x7f07007b;
        public static int bg_badge_gold = 0x7f07007d;
        public static int bg_tag_gold = 0x7f07009b;
        public static int bg_tag_blue = 0x7f07009a;
        public static int bg_image_placeholder = 0x7f07008c;
        public static int bg_me_header_scrim = 0x7f070095;
        public static int bg_vip_card = 0x7f07009c;
        public static int bg_chip_gradient = 0x7f070084;
        public static int bg_image_scrim = 0x7f07008d;
        public static int bg_avatar_gradient = 0x7f07007a;
        public static int bg_result_placeholder = 0x7f070098;
        public static int bg_back_circle = 0x7f07007c;
        public static int bg_art_fallback = 0x7f070079;
        public static int bg_bubble_user = 0x7f070081;
        public static int bg_bubble_ai = 0x7f070080;
        public static int bg_hero_glow = 0x7f070089;
        public static int bg_hero_grid = 0x7f07008b;
        public static int bg_error_hint = 0x7f070087;
        public static int bg_progress_track = 0x7f070097;
        public static int bg_progress_fill = 0x7f070096;
        public static int bg_bottom_nav = 0x7f07007e;
        public static int bg_me_header = 0x7f070094;
        public static int ic_bg_wechat = 0x7f0700ab;
        public static int ic_launcher_background = 0x7f0700b5;
    }

    public static final class id {
        private id() {}
        public static int fragmentContainer = 0x7f0800f6;
        public static int bottomNav = 0x7f08005e;
        public static int nav_home = 0x7f080178;
        public static int nav_generate = 0x7f080176;
        public static int nav_history = 0x7f080177;
        public static int nav_academy = 0x7f080175;
        public static int nav_me = 0x7f080179;
        public static int emptyView = 0x7f0800da;
        public static int ivCover = 0x7f08011a;
        public static int ivLogo = 0x7f08011c;
        public static int btnRefresh = 0x7f080074;
        public static int layoutUsername = 0x7f08012f;
        public static int layoutPassword = 0x7f08012d;
        public static int tvUsername = 0x7f080273;
        public static int tvEmptyText = 0x7f080253;
        public static int btnRegister = 0x7f080075;
        public static int bubble = 0x7f08007d;
        public static int etPhone = 0x7f0800e2;
        public static int dot1 = 0x7f0800c6;
        public static int dot3 = 0x7f0800c7;
        public static int spinnerCount = 0x7f0801f8;
        public static int tvIcon = 0x7f08025c;
        public static int chipFresh = 0x7f080093;
        public static int chipBusiness = 0x7f080092;
        public static int tvFresh = 0x7f080257;
        public static int etUsername = 0x7f0800e4;
        public static int ivResult = 0x7f08011f;
        public static int tvFeatures = 0x7f080255;
        public static int tvAcademyHeroDesc = 0x7f080245;
        public static int tvType = 0x7f080272;
        public static int etPassword = 0x7f0800e1;
        public static int tvName = 0x7f080262;
        public static int etPrompt = 0x7f0800e3;
        public static int ivPreview = 0x7f08011d;
        public static int tabPassword = 0x7f080212;
        public static int tvStatus = 0x7f08026c;
        public static int tvWallSub = 0x7f080274;
        public static int tvWorksCount = 0x7f080276;
        public static int tvPreviewHint = 0x7f080266;
        public static int spinnerSize = 0x7f0801fa;
        public static int kongCanvas = 0x7f080124;
        public static int btnEdit = 0x7f08006b;
        public static int chipMinimal = 0x7f080096;
        public static int tvResultHint = 0x7f08026b;
        public static int btnPay = 0x7f080073;
        public static int btnSave = 0x7f080077;
        public static int btnOpenVip = 0x7f080072;
        public static int rowAcademy = 0x7f0801c0;
        public static int btnLogin = 0x7f08006e;
        public static int cardVip = 0x7f080086;
        public static int tvPrice = 0x7f080267;
        public static int btnDownload = 0x7f08006a;
        public static int ivImage = 0x7f08011b;
        public static int ivAvatar = 0x7f080119;
        public static int tvCategory = 0x7f08024c;
        public static int btnOpenPay = 0x7f080071;
        public static int btnShare = 0x7f08007a;
        public static int btnCreateNow = 0x7f080069;
        public static int tvAmount = 0x7f080247;
        public static int cardContent = 0x7f080082;
        public static int rowWorks = 0x7f0801c5;
        public static int rvFeatures = 0x7f0801c9;
        public static int btnStart = 0x7f08007b;
        public static int kongWall = 0x7f08012a;
        public static int rvCourses = 0x7f0801c8;
        public static int tvPaidQuota = 0x7f080265;
        public static int layoutPhone = 0x7f08012e;
        public static int rvOrders = 0x7f0801cc;
        public static int kongCutout = 0x7f080125;
        public static int spinnerResolution = 0x7f0801f9;
        public static int btnRun = 0x7f080076;
        public static int cardStorefront = 0x7f080085;
        public static int tvSummary = 0x7f08026f;
        public static int tvMinimal = 0x7f080261;
        public static int ivThumb = 0x7f080120;
        public static int tvLoading = 0x7f08025e;
        public static int tvNeon = 0x7f080263;
        public static int tvAuthor = 0x7f080248;
        public static int rvHistory = 0x7f0801cb;
        public static int tabSms = 0x7f080213;
        public static int tvLikes = 0x7f08025d;
        public static int btnBack = 0x7f080064;
        public static int cardMembership = 0x7f080084;
        public static int btnCanvas = 0x7f080066;
        public static int progressBar = 0x7f0801b1;
        public static int chipGuochao = 0x7f080095;
        public static int progress = 0x7f0801b0;
        public static int loadingBox = 0x7f080138;
        public static int btnBuy = 0x7f080065;
        public static int btnClose = 0x7f080067;
        public static int rowDistribution = 0x7f0801c1;
        public static int tvPrompt = 0x7f080268;
        public static int etInput = 0x7f0800e0;
        public static int tvEmpty = 0x7f080252;
        public static int progressQuota = 0x7f0801b2;
        public static int tvTitle = 0x7f080270;
        public static int tvBusiness = 0x7f08024b;
        public static int kongBg = 0x7f080123;
        public static int tvQuota = 0x7f080269;
        public static int btnSendCode = 0x7f080079;
        public static int btnLogout = 0x7f08006f;
        public static int kongStorefront = 0x7f080128;
        public static int swipeRefresh = 0x7f080210;
        public static int tvMeta = 0x7f080260;
        public static int kongExpand = 0x7f080126;
        public static int tvAcademyHeroTitle = 0x7f080246;
        public static int topBar = 0x7f080237;
        public static int btnSend = 0x7f080078;
        public static int tvWorkCount = 0x7f080275;
        public static int btnFull = 0x7f08006c;
        public static int kongPoster = 0x7f080127;
        public static int rvProducts = 0x7f0801cd;
        public static int ivQr = 0x7f08011e;
        public static int tvDesc = 0x7f080250;
        public static int rvChat = 0x7f0801c7;
        public static int btnUpload = 0x7f08007c;
        public static int searchBar = 0x7f0801d9;
        public static int cardCultureWall = 0x7f080083;
        public static int rowOrders = 0x7f0801c4;
        public static int tvDate = 0x7f08024f;
        public static int btnCopy = 0x7f080068;
        public static int rowAbout = 0x7f0801bf;
        public static int tvMessage = 0x7f08025f;
        public static int rowDownloads = 0x7f0801c2;
        public static int btnNotice = 0x7f080070;
        public static int tvCurrentTier = 0x7f08024e;
        public static int tvGuochao = 0x7f08025a;
        public static int tvGenHeroTitle = 0x7f080259;
        public static int tvQuotaBadge = 0x7f08026a;
        public static int bottomNavHost = 0x7f08005f;
        public static int tvHint = 0x7f08025b;
        public static int tvGenHeroDesc = 0x7f080258;
        public static int chipNeon = 0x7f080097;
        public static int chipGroup = 0x7f080094;
        public static int rvGallery = 0x7f0801ca;
        public static int tvBadge = 0x7f080249;
        public static int webView = 0x7f080285;
        public static int btnGenerate = 0x7f08006d;
        public static int chipRow = 0x7f080098;
        public static int kongUpscale = 0x7f080129;
        public static int rowInvite = 0x7f0801c3;
        public static int rvRecent = 0x7f0801ce;
        public static int tvBannerTitle = 0x7f08024a;
        public static int tvContent = 0x7f08024d;
        public static int tvEmail = 0x7f080251;
        public static int tvError = 0x7f080254;
        public static int tvForgotPassword = 0x7f080256;
        public static int tvNote = 0x7f080264;
        public static int tvStoreSub = 0x7f08026d;
        public static int tvSubtitle = 0x7f08026e;
        public static int tvToast = 0x7f080271;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b0021;
        public static int activity_login = 0x7f0b0020;
        public static int fragment_home = 0x7f0b003e;
        public static int fragment_generate = 0x7f0b003c;
        public static int item_job = 0x7f0b0047;
        public static int item_history = 0x7f0b0046;
        public static int activity_course_detail = 0x7f0b001d;
        public static int item_chat_msg = 0x7f0b0042;
        public static int item_course = 0x7f0b0043;
        public static int activity_workbench = 0x7f0b0028;
        public static int activity_work_detail = 0x7f0b0027;
        public static int fragment_me = 0x7f0b003f;
        public static int fragment_gallery = 0x7f0b003b;
        public static int item_gallery = 0x7f0b0045;
        public static int fragment_academy = 0x7f0b003a;
        public static int fragment_history = 0x7f0b003d;
        public static int item_feature = 0x7f0b0044;
        public static int activity_payment_web = 0x7f0b0024;
        public static int activity_orders = 0x7f0b0023;
        public static int activity_web_shell = 0x7f0b0026;
        public static int activity_splash = 0x7f0b0025;
        public static int activity_membership = 0x7f0b0022;
        public static int activity_image_viewer = 0x7f0b001f;
        public static int item_product = 0x7f0b0049;
        public static int activity_gallery = 0x7f0b001e;
        public static int activity_ai_chat = 0x7f0b001c;
        public static int item_order = 0x7f0b0048;
        public static int dialog_payment = 0x7f0b0039;
    }

    public static final class style {
        private style() {}
        public static int Theme_Eltarix = 0x7f11027a;
        public static int Theme_Eltarix_Splash = 0x7f11027b;
        public static int Eltarix_GhostButton = 0x7f110144;
        public static int Eltarix_PrimaryButton = 0x7f110145;
        public static int Eltarix_Text_Body = 0x7f110146;
        public static int Eltarix_Text_Caption = 0x7f110147;
        public static int Eltarix_Text_Subtitle = 0x7f110148;
        public static int Eltarix_Text_Title = 0x7f110149;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f130000;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0002;
        public static int ic_launcher_foreground = 0x7f0e0001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f10001c;
    }

    public static final class menu {
        private menu() {}
        public static int bottom_nav_menu = 0x7f0d0000;
    }
}
