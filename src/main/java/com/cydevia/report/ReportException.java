package com.cydevia.report;

/**
 * Failure of a report run. A wrapped cause keeps its message, so the mojo can report it.
 */
public class ReportException extends Exception
{
    public ReportException( String message )
    {
        super( message );
    }

    public ReportException( Throwable cause )
    {
        super( cause.getMessage(), cause );
    }
}
