package Dashboard;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Puts a platform-specific helper executable into the temp directory, runs it there and waits for
 * it to exit. Operating systems other than Windows and Linux do nothing.
 */
public class trigerAutohealFile {

	public static void main(String[] args) {
		main();
	}

	public static void main() {

		  String os = System.getProperty("os.name").toLowerCase();
		  String exeName = null;
		  
		  /*
		     Check for Windows
		  */
	        if (os.contains("windows")) {

	        	 exeName = "algoAI.exe";
	        	 String tempDir = System.getProperty("java.io.tmpdir");	
	 	         String appDataDirectory;
	             appDataDirectory = System.getenv("LOCALAPPDATA");
	         	 // LOCALAPPDATA must be set, since a null first element makes Paths.get throw a
	         	 // NullPointerException, which neither catch block handles.
	         	 String AutoHealPath = Paths.get(appDataDirectory, "AlgoAF","AutoHeal").toString();
		 		// The leading slash looks the executable up at the root of the classpath.
		 		try (InputStream in = trigerAutohealFile.class.getResourceAsStream("/" + exeName)) {
			        if (in == null) {
			            System.err.println("Executable file not found in resources.");
			            return;
			        }
			        
			        System.out.println("Autoheal Running...");
			        Path tempExePath = Paths.get(tempDir, exeName);
			        // REPLACE_EXISTING overwrites a copy left by an earlier run instead of failing
			        // because the file already exists.
			        Files.copy(in, tempExePath, StandardCopyOption.REPLACE_EXISTING);

			        ProcessBuilder pb = new ProcessBuilder(tempExePath.toString());
			        pb.directory(new File(tempDir));
			        pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
			        Process p = pb.start();

			        int exitCode = p.waitFor();
			        if (exitCode == 0) {
			            System.out.println("Autoheal Completed !!");
			        } else {
			            System.err.println("Autoheal failed with exit code: " + exitCode);
			        }
			        // The AutoHeal folder is removed whatever the exit code was, but not when
			        // copying or starting throws.
			        File AutoHealFile = new File(AutoHealPath);
			        deleteDirectoryRecursively(AutoHealFile);
			      } 
				  catch (IOException e) {
			        System.err.println("Error triggering Autoheal: " + e.getMessage());
			      } 
				  catch (InterruptedException e) {
				    System.err.println("Process was interrupted: " + e.getMessage());
				    Thread.currentThread().interrupt(); // Restore interrupted status
				  }

	         } 
	         /*
	         Check for Linux
	          */
            else if (os.contains("linux")) {
       	
               	exeName = "linuxAlgoAI";
			    String currentDir = System.getProperty("user.dir");
		        Path exePath = Paths.get(currentDir, exeName);
		        
		        // On Linux the binary comes from the working directory, not from the classpath
		        // resources.
		        if (!Files.exists(exePath)) {
		            System.err.println("linuxAlgoAI file not found: " + exePath);
		            return;
		        }

	            System.out.println("Autoheal Running...");
	            String tempDir = System.getProperty("java.io.tmpdir");	
	            System.out.println("111111111111111111111111111: " + tempDir);
	            Path tempExePath = Paths.get(tempDir, exeName);
	            System.out.println("22222222222222222222222222: " + tempExePath);
	            
		 		try  {
				    Files.copy(exePath, tempExePath, StandardCopyOption.REPLACE_EXISTING);
				    System.out.println("3333333333333333333333333333");
			        
			        File exeFile = tempExePath.toFile();
				    System.out.println("4444444444444444444444444444");
				    
			        // The exit code of chmod is not checked, so a failed fallback shows up only
			        // when pb.start throws.
			        if (!exeFile.setExecutable(true)) {
			            ProcessBuilder chmodProcessBuilder = new ProcessBuilder("chmod", "+x", exeFile.getAbsolutePath());
			            chmodProcessBuilder.start().waitFor();
			        }

				    System.out.println("5555555555555555555555555555");
			        ProcessBuilder pb = new ProcessBuilder(tempExePath.toString());
			        pb.directory(new File(tempDir));
			        pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
			        // The leading slash does not make this path absolute, because it is joined
			        // onto currentDir.
			        Path logFilePath = Paths.get(currentDir, "/logs/logFile.log");
			        System.out.println("logFilePath: " + logFilePath);
			        // The executable runs only when this log file exists.
			        if (Files.exists(logFilePath)) {
                        try {
                            List<String> lines = Files.readAllLines(logFilePath);
                            for (String line : lines) {
                                System.out.println(line);
                            }
                        } catch (IOException e) {
                            System.err.println("Error reading log file: " + e.getMessage());
                        }
                        
			            Process p = pb.start();
			            System.out.println("66666666666666666666666666666666");
			            int exitCode = p.waitFor();
			            if (exitCode == 0) {
			                System.out.println("Autoheal Completed !!");
			            } else {
			                System.err.println("Autoheal failed with exit code: " + exitCode);
			            }
			            
			 	         String appDataDirectory;
			             appDataDirectory = "/tmp";
			         	 String AutoHealPath = Paths.get(appDataDirectory, "AlgoAF","AutoHeal").toString();
			        }
			        else {
			            System.err.println("Log file not found: " + logFilePath);
			        }
				  } 
				  catch (IOException e) {
				    System.err.println("Error triggering Autoheal: " + e.getMessage());
				  } 
				  catch (InterruptedException e) {
				    System.err.println("Process was interrupted: " + e.getMessage());
				    Thread.currentThread().interrupt(); // Restore interrupted status
				  }

       } 
       	 
 }
	
	/**
	 * Children are removed first because File.delete fails on a non-empty directory. A missing
	 * path is a no-op, and failed deletes are ignored.
	 */
	private static void deleteDirectoryRecursively(File file) {
    	File[] contents = file.listFiles();
        if (contents != null) {
            for (File f : contents) {
                deleteDirectoryRecursively(f);
            }
        }
        file.delete();
    }

 }
