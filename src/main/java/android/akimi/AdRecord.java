/*
 * Plain data holder for one app record and its ad versions, with public fields and no logic.
 */
package android.akimi;

public final class AdRecord
{
	public int type;
	public int appId;
	public int versionCode;
	public String appName;
	public String packageName;
	public String url;
	public String description;
	public String versionName;
	public String link;
	public int adVersion;
	public int scrAdVersion;
}
