/*
 * Small file helpers that swallow IOExceptions instead of reporting them.
 */
package android.slkmedia.mediaplayerwidget.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils
{
    public static long fileSize (File file){
        long ret = 0;
        try{
            FileInputStream fis = new FileInputStream(file);
            try{
                // On a freshly opened stream, available() gives the total bytes in the file; 0 is
                // returned if the file can't be opened or read.
                ret = fis.available();
            }catch(IOException e){

            }finally{
                try{
                    fis.close();
                }catch(IOException e){

                }
            }
        } catch (FileNotFoundException e){

        }
        return ret;
    }

    public static void appendToFile(String fileNmae, String text)
    {
        try{
            // Append mode adds the text at the end of the file and creates the file if it is
            // missing.
            FileWriter fileWriter = new FileWriter(fileNmae,true);
            fileWriter.write(text);
            fileWriter.close();
        }
        catch (IOException ioe){

        }
    }
}
