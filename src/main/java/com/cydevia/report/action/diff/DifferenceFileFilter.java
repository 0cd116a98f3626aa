/*
 * Accepts files whose extension, as Utils.getFileExtension reports it, equals "xml" exactly and
 * whose name starts with the given prefix. For example, with the prefix "pmd-check",
 * "pmd-check-1.xml" is accepted and "pmd-check-1.txt" is not.
 */
package com.cydevia.report.action.diff;

import com.cydevia.qcentreinteraction.audit.util.Utils;

import java.io.File;
import java.io.FileFilter;

public class DifferenceFileFilter implements FileFilter
{

	 protected String fileNamePrefix;

	 public DifferenceFileFilter( String fileNamePrefix )
	 {
	 	this.fileNamePrefix = fileNamePrefix;
	 }

     public boolean accept(File file)
     {
         boolean isAccept = false;
         String  fileName = file.getName();
         if( "xml".equals( Utils.getFileExtension( fileName ) ) && fileName.startsWith( fileNamePrefix )  )
         {
         	isAccept = true;
         }

         return isAccept;
     }
}
