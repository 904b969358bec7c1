/*
 * Writes args[0]/apache2/conf/httpd.conf from the template resource /recursos/server/httpd.conf,
 * replacing the {path}, {rootdir}, {port} and {logs} placeholders line by line. The output file is
 * opened first and the program returns if that fails. Template errors are only printed, and the
 * writer is closed afterwards in every case. Without exactly one argument, it only shows an error
 * dialog.
 */
package telriTec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class CAPrincipal {
  public static void main(String[] args){
    if(args.length==1){
      // The substituted paths use forward slashes, but the output file path is built from the raw
      // args[0].
      String ruta=args[0].replace('\\','/');

      FileWriter fw=null;
      try{
        // false truncates any existing httpd.conf instead of appending to it.
        fw=new FileWriter(args[0]+File.separator+"apache2"+File.separator+"conf"+File.separator+"httpd.conf",false);
      }
      catch(IOException e){
        e.printStackTrace();
        JOptionPane.showMessageDialog(null,"No se pudo crear el archivo: '"+args[0]+File.separator+"apache2"+File.separator+"conf"+File.separator+"httpd.conf'");
        return;
      }

      try{
        InputStreamReader isr=new InputStreamReader(CAPrincipal.class.getResourceAsStream("/recursos/server/httpd.conf"),"ISO-8859-1");

        BufferedReader br=new BufferedReader(isr);

        String LineaIn,LineaOut;
        while((LineaIn=br.readLine())!=null){
          LineaOut=LineaIn.replace("{path}",ruta);
          LineaOut=LineaOut.replace("{port}","8090");
          LineaOut=LineaOut.replace("{rootdir}",ruta+"/root");
          // If ProgramData is not set, getenv returns null and the NullPointerException here is
          // caught below, which leaves a partly written file.
          LineaOut=LineaOut.replace("{logs}",System.getenv("ProgramData").replace('\\','/')+"/estudiolumen/educatek 2/logs");

          // Every line is ended with CRLF, whatever line endings the template uses.
          fw.write(LineaOut+"\r\n");
        }

        isr.close();
      }catch(Exception e){
        e.printStackTrace();
      }

      try{
        // This is reached even after a template failure, because the catch above swallows it, so
        // whatever was written is still flushed.
        fw.close();
      }
      catch(IOException e){
        e.printStackTrace();
        JOptionPane.showMessageDialog(null,"No se pudo cerrar el archivo: '"+args[0]+File.separator+"apache2"+File.separator+"conf"+File.separator+"httpd.conf'");
      }
    }
    else{
      JOptionPane.showMessageDialog(null,"El comando debe tener un argumento");
    }
  }
}
