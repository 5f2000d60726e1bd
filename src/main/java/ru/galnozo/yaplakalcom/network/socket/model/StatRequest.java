package ru.galnozo.yaplakalcom.network.socket.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatRequest {

    private String SID;
    private String action;
    private String type;
    private List<String> tids;

    public StatRequest(String SID, HashMap<String,String> topicList){
        this.SID = SID;
        this.action = "stat";
        this.type = "topics";
        // Only the map's values are sent as topic ids. Keys are dropped, and the order follows
        // HashMap iteration.
        tids = new ArrayList<>(topicList.values());
    }
}
