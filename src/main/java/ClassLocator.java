import java.net.URL;

/**
 * Locates an involked class
 * @see Class
 */
public class ClassLocator {
	/**
	 * Returns the location a loaded class is loaded from
	 * @param classPath String - the name of the class to find
	 * @return String
	 */
	public static String getClassLocation(String classPath) {
		// A leading slash makes getResource look the name up from the class path root. "a.b.C"
		// becomes "/a/b/C.class".
		if (!classPath.startsWith("/")) classPath = "/" + classPath;
		
		String jar = new String();
		jar = classPath + ".jar!";
		classPath = classPath.replace('.', '/');
		classPath = classPath + ".class";
		URL url = new ClassLocator().getClass().getResource(classPath);
		if (url != null) {
			String path = url.getFile().replaceAll(classPath, "");
			path = path.replaceAll(jar,"");
			if (path.endsWith("!")) path = path.substring(0, path.lastIndexOf('/'));
			if (path.startsWith("file:")) path = path.substring(5);
			return path;
		}
		// Used when the class is not found as a resource.
		return System.getProperty("java.class.path").replaceAll(classPath, ""); 
	}
}
