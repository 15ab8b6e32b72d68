package pai.hm.usmaker.cn.photocropper;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f070018;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f02010b;
    }
}
