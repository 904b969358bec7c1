/*
 * Copies every .mp4 file in the 'originales' folder into a 'recursos' folder, XOR-ing each byte
 * with 63 and changing the extension to l2c. main only calls copiarDirectorio, which shows a
 * dialog and stops if the source folder is missing, and shows another dialog when all files are
 * done.
 */
package garveBex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

public class CCCodificador{
  public static void main(String[] args) {
    copiarDirectorio();
  }
  
  public static void copiarDirectorio(){
    File dirS=new File("originales");
    File dirD=new File("recursos");
    
    if(!dirS.exists()){
      JOptionPane.showMessageDialog(null,"La carpeta 'originales' no existe");
      return;
    }

    // The result of mkdir is not checked, so an existing 'recursos' folder is simply reused.
    dirD.mkdir();

    byte[] Buffer=new byte[50000];

    for(File fi:dirS.listFiles()){
      if(!fi.isDirectory() && fi.getName().toLowerCase().endsWith(".mp4")){
        try{
          // Drops the last three characters and appends l2c; for example, "clip.mp4" (length 8)
          // keeps "clip." and becomes "clip.l2c".
          String nombre=fi.getName().substring(0,fi.getName().length()-3)+"l2c";

          System.out.println(nombre);

          File fo=new File(dirD.getAbsolutePath()+File.separator+nombre);

          FileOutputStream outputStream=new FileOutputStream(fo.getAbsolutePath());
          FileInputStream inputStream=new FileInputStream(fi.getAbsolutePath());

          int leidos=inputStream.read(Buffer);
          // read returns -1 at end of file, which ends the loop, and only the first leidos bytes
          // are transformed and written because the last read may fill only part of the buffer.
          while(leidos>0){
            for(int i=0;i<leidos;i++){
              // XOR with the same constant is its own inverse, so running this pass again on an
              // output file restores the original bytes.
              Buffer[i]^=63;
            }
            outputStream.write(Buffer,0,leidos);

            leidos=inputStream.read(Buffer);
          }

          inputStream.close();
          outputStream.close();
        }
        catch(Exception e){
          // A failure on one file is printed and the loop moves on to the next file.
          e.printStackTrace();
        }
      }
    }
    
    JOptionPane.showMessageDialog(null,"Listo");
  }
}
