package com.tellerel.ephoto;

public final class R {

    private R() {
        // Prevent instantiation
    }

    public static final class anim {

        private anim() {
            // Prevent instantiation
        }

        public static int slide_down = 0x7f010020;
        public static int slide_in_bottom_dialog = 0x7f010021;
        public static int slide_in_dialog = 0x7f010022;
        public static int slide_up = 0x7f010023;
        public static int slide_up_bottom_dialog = 0x7f010024;
        public static int slide_up_dialog = 0x7f010025;
        public static int trans_left_in = 0x7f010026;
        public static int trans_left_out = 0x7f010027;
        public static int trans_right_in = 0x7f010028;
        public static int trans_right_out = 0x7f010029;
    }

    public static final class color {

        private color() {
            // Prevent instantiation
        }

        public static int colorAccent = 0x7f05002e;
        public static int colorPrimary = 0x7f05002f;
        public static int colorPrimaryDark = 0x7f050030;
    }

    public static final class dimen {

        private dimen() {
            // Prevent instantiation
        }

        public static int spacing = 0x7f060192;
    }

    public static final class drawable {

        private drawable() {
            // Prevent instantiation
        }

        public static int about = 0x7f070055;
        public static int album_bottom_bg = 0x7f070056;
        public static int app_logo = 0x7f070057;
        public static int autoplay = 0x7f070058;
        public static int back = 0x7f07005b;
        public static int bg = 0x7f07005c;
        public static int close = 0x7f070065;
        public static int contact = 0x7f070066;
        public static int custom_progressbar = 0x7f070067;
        public static int delete = 0x7f070068;
        public static int done = 0x7f07006e;
        public static int edit_bg = 0x7f07006f;
        public static int enter_btn_bg = 0x7f070070;
        public static int first = 0x7f070071;
        public static int home = 0x7f070072;
        public static int ic_launcher = 0x7f070075;
        public static int last = 0x7f07007a;
        public static int login_box = 0x7f07007b;
        public static int logo_main = 0x7f07007c;
        public static int logo_splash = 0x7f07007d;
        public static int menu_bar_bg = 0x7f070088;
        public static int menu_bg = 0x7f070089;
        public static int menu_btn_bg = 0x7f07008a;
        public static int menu_icon = 0x7f07008b;
        public static int next = 0x7f070097;
        public static int no_autoplay = 0x7f070098;
        public static int page = 0x7f0700a5;
        public static int previous = 0x7f0700a6;
        public static int unzoon = 0x7f0700ab;
        public static int zoon = 0x7f0700ac;
    }

    public static final class id {

        private id() {
            // Prevent instantiation
        }

        public static int btnAFirst = 0x7f080058;
        public static int btnALast = 0x7f080059;
        public static int btnANext = 0x7f08005a;
        public static int btnAPrev = 0x7f08005b;
        public static int btnAZoom = 0x7f08005c;
        public static int btnAZoomOut = 0x7f08005d;
        public static int btnAutoplay = 0x7f08005e;
        public static int btnMEnter = 0x7f08005f;
        public static int btnSWBack = 0x7f080060;
        public static int curl = 0x7f08007e;
        public static int drawer_layout = 0x7f08009a;
        public static int eTMPassword = 0x7f08009c;
        public static int flAMain = 0x7f0800b0;
        public static int flMRMain = 0x7f0800b1;
        public static int iVABack = 0x7f0800c3;
        public static int iVDBack = 0x7f0800c4;
        public static int iVIBack = 0x7f0800c5;
        public static int iVILogo = 0x7f0800c6;
        public static int iVIMain = 0x7f0800c7;
        public static int iVMDelete = 0x7f0800c8;
        public static int iVMMenuIcon = 0x7f0800c9;
        public static int iVRDelete = 0x7f0800ca;
        public static int iVRMImage = 0x7f0800cb;
        public static int iVWLogo = 0x7f0800cc;
        public static int iVZoomView = 0x7f0800cd;
        public static int imageView = 0x7f0800d4;
        public static int llBottom = 0x7f0800e9;
        public static int llBottomMain = 0x7f0800ea;
        public static int llCurlContainer = 0x7f0800eb;
        public static int llDABMain = 0x7f0800ec;
        public static int llDABottom = 0x7f0800ed;
        public static int llMBottom = 0x7f0800ee;
        public static int llMCenter = 0x7f0800ef;
        public static int llMMAboutUs = 0x7f0800f0;
        public static int llMMContactUs = 0x7f0800f1;
        public static int llMMContent = 0x7f0800f2;
        public static int llMMHome = 0x7f0800f3;
        public static int llMTop = 0x7f0800f4;
        public static int llRecyclerContainer = 0x7f0800f5;
        public static int pbMProgress = 0x7f080145;
        public static int progressBar = 0x7f08014b;
        public static int rVAlbumGrid = 0x7f08014e;
        public static int rVMain = 0x7f08014f;
        public static int sVMainMenu = 0x7f08015a;
        public static int showAGrid = 0x7f080173;
        public static int showGrid = 0x7f080175;
        public static int tVICity = 0x7f080194;
        public static int tVIHeading = 0x7f080195;
        public static int tVIName = 0x7f080196;
        public static int tVIPhone = 0x7f080197;
        public static int tVIStudio = 0x7f080198;
        public static int tVRMName = 0x7f080199;
        public static int tVSWHeader = 0x7f08019a;
        public static int tvMProgressText = 0x7f0801cd;
        public static int wVSimple = 0x7f0801d9;
    }

    public static final class layout {

        private layout() {
            // Prevent instantiation
        }

        public static int album = 0x7f0b001c;
        public static int album_dialog = 0x7f0b001d;
        public static int album_grid_item = 0x7f0b001e;
        public static int dialog_album_bottom = 0x7f0b002f;
        public static int layout_info = 0x7f0b0030;
        public static int main = 0x7f0b0031;
        public static int main_content = 0x7f0b0032;
        public static int main_recycle_item = 0x7f0b0033;
        public static int simple_webview = 0x7f0b0068;
        public static int splash = 0x7f0b0069;
    }

    public static final class mipmap {

        private mipmap() {
            // Prevent instantiation
        }

        public static int ic_launcher = 0x7f0d0000;
    }

    public static final class raw {

        private raw() {
            // Prevent instantiation
        }

        public static int flip = 0x7f0f0000;
    }

    public static final class string {

        private string() {
            // Prevent instantiation
        }

        public static int app_name = 0x7f10001c;
    }

    public static final class style {

        private style() {
            // Prevent instantiation
        }

        public static int AppTheme = 0x7f110008;
        public static int BottomDialogAnimation = 0x7f1100e5;
        public static int BottomDialogSlideAnim = 0x7f1100e6;
        public static int DialogAnimation = 0x7f1100ea;
        public static int DialogSlideAnim = 0x7f1100eb;
    }
}
