/*
 * Records one channel reservation with its creation time; DataServer's clearGroupList() drops it
 * once toRemove() reports it is older than 100 s.
 */
package torronex.Service;

import frontoffice.Database.Communication.Channel;

public class GroupObject {
  Channel channel = null;
  long    time  = 0;

  public GroupObject(Channel channel) {
    this.channel = channel;
    time = System.currentTimeMillis();
  }

  public boolean toRemove() {
    if (System.currentTimeMillis()-time > 100000L) { // 100 sec
      return true;
    }
    return false;
  }

  public Channel getChannel() {
    return channel;
  }

}
