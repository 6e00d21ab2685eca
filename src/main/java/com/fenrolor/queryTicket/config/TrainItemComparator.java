/*
 * Orders StationRecord objects by abbreviation, then by name, each with String.compareTo.
 */
package com.fenrolor.queryTicket.config;

import com.fenrolor.queryTicket.model.StationRecord;

import java.util.Comparator;

// 比较器类：用于比较两个StationRecord的排序
final class TrainItemComparator implements Comparator {
    // 所属的AppConfig实例
    final AppConfig owner;

    // 构造方法，接收所属的AppConfig实例
    TrainItemComparator(AppConfig owner) {
        this.owner = owner;
    }

    // 比较方法：先按简拼getAbbr()比较，如果相同则按站名getName()比较
    public final int compare(Object obj1, Object obj2) {
        // Both arguments must be StationRecord or the cast throws ClassCastException. A null
        // abbreviation or name throws NullPointerException.
        StationRecord record1 = (StationRecord) obj1;
        StationRecord record2 = (StationRecord) obj2;
        
        // 先比较第一个字段
        if (!record1.getAbbr().equals(record2.getAbbr())) {
            // compareTo works on UTF-16 code units, so case matters: "BJ" sorts before "bj".
            return record1.getAbbr().compareTo(record2.getAbbr());
        }
        
        // 如果第一个字段相同，比较第二个字段
        return record1.getName().compareTo(record2.getName());
    }
}
