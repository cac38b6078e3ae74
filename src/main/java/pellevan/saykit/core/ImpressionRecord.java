/*
 * Mutable record of an impression's type, CPM and integer timestamp. The constructor sets only the
 * type and the timestamp, so CPM reads 0.0 until setCPM is called.
 */
package pellevan.saykit.core;

public final class ImpressionRecord {

    private String Type;
    private float CPM;
	private int Timestamp;

	public ImpressionRecord(String string1, int i1) {
		this.Type = string1;
		this.Timestamp = i1;
	}

	public final float getCPM() {
		return this.CPM;
	}
	public final int getTimestamp() {
		return this.Timestamp;
	}
	public final String getType() {
		return this.Type;
	}
	public final void setCPM(float f1) {
		this.CPM = f1;
	}
	public final void setTimestamp(int i1) {
		this.Timestamp = i1;
	}
	public final void setType(String string1) {
		this.Type = string1;
	}
}
