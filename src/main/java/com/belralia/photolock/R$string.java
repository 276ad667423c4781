package com.belralia.photolock;

public final class R$string {
    public static final int UMContentTooLong=0x7f070006;
    public static final int UMDeleteFeedback=0x7f07001a;
    public static final int UMDeleteMsg=0x7f07001c;
    public static final int UMDeleteThread=0x7f070018;
    public static final int UMEmptyFbNotAllowed=0x7f070005;
    public static final int UMFbList_ListItem_State_Fail=0x7f070009;
    public static final int UMFbList_ListItem_State_ReSend=0x7f070007;
    public static final int UMFbList_ListItem_State_Sending=0x7f070008;
    public static final int UMFb_Atom_State_Fail=0x7f07000a;
    public static final int UMFb_Atom_State_Resend=0x7f07000c;
    public static final int UMFb_Atom_State_Sending=0x7f07000b;
    public static final int UMFeedbackContent=0x7f070011;
    public static final int UMFeedbackConversationTitle=0x7f07000f;
    public static final int UMFeedbackGoBack=0x7f070013;
    public static final int UMFeedbackGotIt=0x7f070014;
    public static final int UMFeedbackListTitle=0x7f07000e;
    public static final int UMFeedbackSeeDetail=0x7f070015;
    public static final int UMFeedbackSummit=0x7f070012;
    public static final int UMFeedbackTitle=0x7f070010;
    public static final int UMFeedbackUmengTitle=0x7f07000d;
    public static final int UMNewReplyAlertTitle=0x7f070017;
    public static final int UMNewReplyFlick=0x7f07001d;
    public static final int UMNewReplyHint=0x7f07001f;
    public static final int UMNewReplyTitle=0x7f07001e;
    public static final int UMResendFeedback=0x7f07001b;
    public static final int UMViewFeedback=0x7f070019;
    public static final int UMViewThread=0x7f070016;
    public static final int app_name=0x7f070000;
    public static final int app_name_sp=0x7f070001;
    public static final int forget_password=0x7f070002;
    public static final int no_file=0x7f070004;
    public static final int no_hidden_file=0x7f070003;
}
