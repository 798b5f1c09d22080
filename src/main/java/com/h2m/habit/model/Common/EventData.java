package com.h2m.habit.model.Common;

/**
 * One habit (an Event row) as the lists show it, with its category colour, the day's progress and
 * the day's memo.
 */
public class EventData {
    public int eventID;
    public int categoryID;
    public String eventName;
    public int eventType;
    public String startDate;
    public String endDate;
    public String eventTime;
    public int repeatNum;
    public int alarmFlag;
    public int eventOrder;
    public String createDate;
    public String deleteDate;

    public int categoryColor;
    public int progress;
    public String memo;
}
