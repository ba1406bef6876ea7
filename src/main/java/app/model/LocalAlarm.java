/*
 * Plain data holder for one alarm: its id, time text, on/off flag, hour, minute and label, all
 * public and set directly. toString prints every field except label.
 */
package app.model;

public class LocalAlarm {
    public long alarmId;
    public String alarmTime;
    public boolean isAlarmOn;

    public int hour;
    public int minute;

    public String label;

    @Override
    public String toString() {
        return "LocalAlarm: {" +

                "alarmID=" + alarmId +
                ", alarmTime=" + alarmTime +
                ", isAlarmOn=" + isAlarmOn +
                ", hour=" + hour +
                ", min=" + minute +
                '}';
    }
}
