/*
 * Contract for payloads whose data list can be read and replaced when entries are combined.
 */
package com.example.common_statistics.business.bean;

import java.util.List;

public interface CombineList{
    List getDatas();
    void setDatas(List list);
}
