/*
 * Holds a channel id, name, image link, icon name and two counts, total and totalParent, filled
 * through the six-argument constructor or by direct assignment.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class VideoListChannelBE {
    public int id;
    public String channelName;
    public String imgLink;
    public String iconName;
    /**
     * Plain ints with no checks: the constructor stores any value, negative included, and an
     * object from the no-argument constructor has both at 0.
     */
    public int total;
    public int totalParent;

    public VideoListChannelBE() {
    }

    /**
     * All six values are copied as given.
     */
    public VideoListChannelBE(int sid, String schannelName, String simgLink,
                              String siconName, int sTotal, int sTotalParent) {
        this.id = sid;
        this.channelName = schannelName;
        this.imgLink = simgLink;
        this.iconName = siconName;
        this.total = sTotal;
        this.totalParent = sTotalParent;
    }
}
