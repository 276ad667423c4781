package android.akimi;

public final class AdRecord
{
	public int type;
	public int appId;
	public int versionCode;
	public String appName;
	public String packageName;
	public String url;
}
