/*
 * Message body with id 1393 carrying a counted list of notifications: size() totals the encoded
 * bytes, encode() writes the count and then each entry in order, and decode() reads them back the
 * same way, each returning bytes used.
 */
package org.fenvira.android.push.pushmsg;

import org.fenvira.core.msgbus.nodemsgdef.TMsgBody;
import org.fenvira.core.util.CodecUtil;

public class TNotificationList extends TMsgBody {
	public int listLength;
	public TNotification[] notificationList;
	
	public int getMsgId() {
		return 1393;
	}

	public String getMsgName() {
		return this.getClass().getSimpleName();
	}
	
	public int size() {
		// The starting 4 covers the count; two entries of 10 bytes each give 24.
		int length = 4;
		if(notificationList != null && listLength > 0)
		{
			// Loops to listLength, not the array length, so the array must hold at least that many
			// non-null entries.
			for(int i = 0; i < listLength; i++)
				length += notificationList[i].size();
		}
		return length;
	}

	public int encode(byte[] buf, int pos) {
		int pos1 = pos;
		
		pos += CodecUtil.encodeInt(listLength,buf,pos);
		if(notificationList != null && listLength > 0)
		{
			for(int i = 0; i < listLength; i++)
			{
				pos += notificationList[i].encode(buf, pos);
			}
		}

		return pos-pos1;
	}

	public int decode(byte[] buf, int pos) {
		int pos1 = pos;
		
		listLength = CodecUtil.decodeNextInt(buf, pos);
		pos += CodecUtil.currentDecodeSize;
		if(listLength > 0)
		{
			notificationList = new TNotification[listLength];
			for(int i = 0; i < listLength; i++)
			{
				notificationList[i] = new TNotification();
				pos += notificationList[i].decode(buf, pos);
			}
		}

		return pos-pos1;
	}

}
