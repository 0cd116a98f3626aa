/*
 * Keeps one static test-result link resolver, created by init as a Surefire resolver.
 * getTestResultLinkResolver returns null before init and the latest instance after it.
 */
package com.cydevia.report.html.view.hierarchicalview.testlink;

public class TestResultFactory
{
    protected static ITestResultLinkResolver linkResolver;

    public static void init(boolean isMultiProjectLayout, String htmlBasedir) throws Exception
    {

        // create link resolver
        linkResolver = new SurefireTestLinkResolver(isMultiProjectLayout, htmlBasedir);
    }

    public static ITestResultLinkResolver getTestResultLinkResolver()
    {
        return linkResolver;
    }

}
