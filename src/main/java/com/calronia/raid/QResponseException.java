/*
 * Checked exception that carries a numeric error code beside its message, and toString appends
 * that code, e.g. "(Error code: 1001)".
 */
package com.calronia.raid;

public class QResponseException extends Exception
{
	private static final long serialVersionUID = 1L;
	private int m_code;

	public QResponseException(String why, int errorCode)
	{
		super(why);
		m_code = errorCode;
	}

	public int getErrorCode()
	{
		return m_code;
	}

	@Override
	public String toString()
	{
		return super.toString() + " (Error code: " + m_code + ")";
	}
}
