package com.belralia.photolock;

public final class R$style {
    public static final int MyCheckBox=0x7f080000;
    public static final int MyTheme=0x7f080002;
    public static final int ThemeDialog=0x7f080003;
    public static final int button_style_key=0x7f080001;
    public static final int theme_dialog_loading=0x7f080004;
}
