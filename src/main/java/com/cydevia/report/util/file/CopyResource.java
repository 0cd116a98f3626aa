/*
 * Copies the report's static files (scripts, stylesheets, flash charts, images and a help page)
 * from class-path resources next to this class into a folder layout under an output root. The
 * constants name the subfolders and the files, and some of them are public so other code, such as
 * HTMLUtility, can refer to the same names. copy creates the output root and the four subfolders,
 * then calls copyResourceFromJar once per file. A missing resource throws
 * IllegalArgumentException, which stops the copy and leaves any files already written in place.
 */
package com.cydevia.report.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the resources needed by the report to the local file
 */
public class CopyResource{
	/**
	 * The four folder names here are created as direct children of the output root by copy.
	 */
	protected static final String JAVASCRIPT_FOLDER = "js";
	
	public static final String IMAGE_FOLDER = "images";
	
	public static final String CSS_FOLDER = "css";
	
	public static final String CHARTS_FOLDER = "Charts";

	/**
	 * Resource names double as output file names, because copyResourceFromJar writes each file
	 * under the name it was read by.
	 */
	public static final String DEFAULT_CSS_FILE = "default.css";

	public static final String TEST_HELP_CSS_FILE = "testhelp.css";	
	
	/**
	 * The three level images go into the images folder along with the rest of the image constants.
	 */
	public static final String HIGH_LEVEL_IMAGE = "level_error.gif";
	
	public static final String NORMAL_LEVEL_IMAGE = "level_warning.gif";
	
	public static final String LOW_LEVEL_IMAGE = "file.gif";
	
	public static final String IMAGE_MINUS = "minus.jpg";
	
	public static final String IMAGE_PLUS = "plus.jpg";
	
	public static final String IMAGE_HOW_TO_FIX = "howToFix.jpg";
	
	public static final String IMAGE_ERROR_LOG = "error_log.gif";
 
	public static final String IMAGE_MINIMIZE = "minimize.gif";
	
	public static final String IMAGE_MAXIMAZE = "maximize.gif";
	
	public static final String IMAGE_HELP = "help_new.gif";
	
	public static final String IMAGE_DOWN_ARROW = "down_arrow.jpg";

	public static final String IMAGE_UP_ARROW = "up_arrow.jpg";
	
	public static final String IMAGE_ARTIFACT_COMPONENT = "artifact_component.gif";
	
	public static final String IMAGE_ARTIFACT_PACKAGE = "artifact_package.gif";
	
	public static final String IMAGE_ARTIFACT_TYPE = "artifact_type.gif";
	
	public static final String IMAGE_ARTIFACT_METHOD = "artifact_method.gif";
	
	public static final String IMAGE_VIOLATION = "Violation.gif";
	
	public static final String IMAGE_VIOLATION_LIST = "ViolationsList.gif";
	
	public static final String IMAGE_NO_VIOLATION = "NoViolation.gif";
	
	public static final String IMAGE_N0_VIOLATION_LIST = "NoViolationsList.gif";	
	
	public static final String IMAGE_BG_FOOTER = "bg_footer.jpg";
	
	public static final String IMAGE_F_SEPARATOR = "f_sep.gif";
	
	
	/**
	 * Unlike the other files, this page is copied to the output root itself rather than to a
	 * subfolder.
	 */
	public static final String TEST_HELP = "test-help.html";
	
	/**
	 * Method do copying of the resources used in the report into the output root directory 
	 * @param outputRootDir directory in which will be directory structure with 
	 * 						images, styles, etc. 
	 * @throws Exception
	 */
	public static void copy(File outputRootDir) throws Exception {
		// Done before the subfolders are made. createDirectory also calls mkdirs, so the
		// subfolders would be created with their parents even without this step.
		if (!outputRootDir.exists()){
			outputRootDir.mkdirs();	
		}

		//images, styles etc.		
		File jsOutputDir = createDirectory(outputRootDir, JAVASCRIPT_FOLDER);
		// Each call returns the File for the subfolder whether or not it already existed, so
		// running the copy again reuses the existing folders.
		File cssOutputDir = createDirectory(outputRootDir, CSS_FOLDER);
		File flashOutputDir = createDirectory(outputRootDir, CHARTS_FOLDER);
		File imagesDir = createDirectory(outputRootDir, IMAGE_FOLDER);
				
		//js scripts
		copyResourceFromJar("toggle.js", jsOutputDir);
		// The scripts all go to the js folder, in the order listed. The first failing resource
		// stops the rest.
		copyResourceFromJar("selection.js", jsOutputDir);
		copyResourceFromJar("resize.js", jsOutputDir);
		copyResourceFromJar("highlight.js", jsOutputDir);
		copyResourceFromJar("popup.js", jsOutputDir);
		copyResourceFromJar("AC_OETags.js", jsOutputDir);
		copyResourceFromJar("history.js", jsOutputDir);		
		
		//styles
		copyResourceFromJar(DEFAULT_CSS_FILE, cssOutputDir);		
		// Both stylesheets go to the css folder. HTMLUtility reads the default one straight from
		// the class path, not from this copy.
		copyResourceFromJar(TEST_HELP_CSS_FILE, cssOutputDir);
		
		//flash
		copyResourceFromJar("FC_2_3_MSLine_2.swf", flashOutputDir);
		// The flash files go to the folder named by CHARTS_FOLDER.
		copyResourceFromJar("FC_2_3_Radar.swf", flashOutputDir);		
		
		//images
		copyResourceFromJar("local_title.jpg", imagesDir);
		copyResourceFromJar(HIGH_LEVEL_IMAGE, imagesDir);
		copyResourceFromJar(NORMAL_LEVEL_IMAGE, imagesDir);
		copyResourceFromJar(LOW_LEVEL_IMAGE, imagesDir);
		copyResourceFromJar(IMAGE_MINUS, imagesDir);
		copyResourceFromJar(IMAGE_PLUS, imagesDir);
		copyResourceFromJar(IMAGE_ERROR_LOG, imagesDir);
		copyResourceFromJar(IMAGE_HOW_TO_FIX, imagesDir);
		copyResourceFromJar(IMAGE_MINIMIZE, imagesDir);
		copyResourceFromJar(IMAGE_MAXIMAZE, imagesDir);
		copyResourceFromJar(IMAGE_HELP, imagesDir);
		copyResourceFromJar(IMAGE_DOWN_ARROW, imagesDir);
		copyResourceFromJar(IMAGE_UP_ARROW, imagesDir);
		
		copyResourceFromJar(IMAGE_ARTIFACT_PACKAGE, imagesDir);
		copyResourceFromJar(IMAGE_ARTIFACT_TYPE, imagesDir);
		copyResourceFromJar(IMAGE_ARTIFACT_METHOD, imagesDir);
		copyResourceFromJar(IMAGE_ARTIFACT_COMPONENT, imagesDir);
		
		copyResourceFromJar(IMAGE_VIOLATION, imagesDir);
		copyResourceFromJar(IMAGE_VIOLATION_LIST, imagesDir);
		copyResourceFromJar(IMAGE_NO_VIOLATION, imagesDir);
		copyResourceFromJar(IMAGE_N0_VIOLATION_LIST, imagesDir);
		copyResourceFromJar(IMAGE_BG_FOOTER, imagesDir);	
		copyResourceFromJar(IMAGE_F_SEPARATOR, imagesDir);		
				
		// The help page is written to the output root, next to the js, css, Charts and images
		// folders.
		copyResourceFromJar(TEST_HELP, outputRootDir);
	
	}
	
	
	/**
	 * Creates new directory with defined path
	 * @param basedir	base directory for new one
	 * @param dirName	relative part of the path
	 * @return	created directory
	 */
	protected static File createDirectory(File basedir, String dirName){
		// The result of mkdirs is not checked. If it fails, the File is still returned, and the
		// problem shows up as an IOException when the first file is written there.
		File res = new File(basedir, dirName);
		if (!res.exists()){
			res.mkdirs();
		}
		return res;
	}	
	
	
	/**
	 * Copies a resource located next to this class into the given directory
	 */
	private static void copyResourceFromJar(String resourceName, File directory)
			throws IOException {

		// The content is streamed in 1 KB chunks, so a resource of any size is copied without
		// being held in memory.
		byte[] buf = new byte[1024];
		InputStream in = null;
		FileOutputStream out = null;

		// Makes sure the target folder exists even when this method is reached with a folder that
		// has not been created yet. It does nothing if the folder already exists.
		directory.mkdirs();
		try {
			in = CopyResource.class.getResourceAsStream(resourceName);
			// getResourceAsStream resolves a plain name against this class's package and returns
			// null when no such resource is bundled there.
			if (in == null) {
				throw new IllegalArgumentException("Resource " + resourceName
						+ " does not exist in this package.");
			}

			// An existing file of the same name is overwritten.
			out = new FileOutputStream(new File(directory, resourceName));
			int n;
			while ((n = in.read(buf, 0, buf.length)) != -1)
				out.write(buf, 0, n);
		} finally {
			// Errors on close are ignored, so a failing close on one stream neither skips closing
			// the other nor replaces an exception already thrown in the try block.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}

}
