/*
 * Plain holder of one outgoing message whose fields start null and are filled by setters. name and
 * sendTime have setters but no getters, so only code in this package reads them, through the
 * fields.
 */
package torronex.Device.SMS2.SMS;

import java.util.Date;

/**
 * One SMS to send: a name for the log, the target telephone number, the text (description), an
 * optional value appended to the text, and the time it was queued.
 */
public class MyMessage
	{
	String name=null;
	String target=null;
	String description=null;
	String value=null;
	Date sendTime=null;

	public MyMessage()
		{
		}
	public void setName(String name)
		{
		this.name=name;
		}
	public String getTarget()
		{
		return target;
		}
	public void setTarget(String target)
		{
		this.target=target;
		}
	public String getDescription()
		{
		return description;
		}
	public void setDescription(String description)
		{
		this.description=description;
		}
	/**
	 * Nothing sets a value yet, so this is null and SMSJob sends the description alone.
	 */
	public String getValue()
		{
		return value;
		}
	public void setSendTime(Date sendTime)
		{
		this.sendTime=sendTime;
		}
	}
