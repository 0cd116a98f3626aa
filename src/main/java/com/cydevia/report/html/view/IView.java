package com.cydevia.report.html.view;

import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;

/**
 * Contract for one generated page of the static HTML report. getUpPath and getDownPath are
 * relative paths that let pages link to each other and to the shared css and images.
 */
public interface IView {
    /**
     *  Get ID string of view
     * @return String ID
     */
    String getID();
    
    /**
     * Execute view build
     * @param navigation {@link Navigation} object
     * @throws ReportException
     */
    void execute(Navigation navigation) throws ReportException;
    
    /**
     * Get view filename  
     * @return view filename string
     */
    String getFileName();
    
    /**
     * Get URL to the main report root directory
     */
    String getUpPath();
    
    /**
     * Get URL of the view file, relative to the main report root directory
     */
    String getDownPath();
    
    /**
     * Get directory of the view, relative to the main report root directory
     */
    String getDownDirectory();    
    
    /**
     * Check if view can be generated
     * @return boolean value
     */
    boolean canGenerate();
    
}
