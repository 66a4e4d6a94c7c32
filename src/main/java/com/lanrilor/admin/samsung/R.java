package com.lanrilor.admin.samsung;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int aw_teal=0x7f050004;
        public static final int black=0x7f050000;
        public static final int green=0x7f050002;
        public static final int red=0x7f050001;
        public static final int white=0x7f050003;
    }
    public static final class drawable {
        public static final int icon36=0x7f020000;
        public static final int icon96_2=0x7f020001;
    }
    public static final class id {
        public static final int imageView1=0x7f070002;
        public static final int infoText=0x7f070001;
        public static final int versionText=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int administrator_description=0x7f060003;
        public static final int administrator_label=0x7f060002;
        public static final int app_name=0x7f060000;
        public static final int device_not_supported=0x7f060005;
        public static final int samsung_admin_explanation=0x7f060001;
        public static final int samsung_enterprise_version=0x7f060006;
        public static final int samsung_knox_version=0x7f060007;
        public static final int version_prefix=0x7f060004;
    }
    public static final class xml {
        public static final int device_admin=0x7f040000;
    }
}
