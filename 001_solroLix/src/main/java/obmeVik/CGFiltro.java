/*
 * File-chooser filter that matches any of several extensions given as one '|'-separated string, or
 * every file when the string is "*". Its static helpers extract and compare extensions.
 */
package obmeVik;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CGFiltro extends FileFilter
{
    String Descripcion;
    String Extension;

    public static String Extension(String nombre)
    {
        String	ext = "";
        int	ip = nombre.lastIndexOf('.');
        int	is = nombre.lastIndexOf(File.separatorChar);
        // The dot must come after the last separator, must not start the name and must not end it.
        // "dir/foto.PNG" gives "png", while ".oculto" and "foto." give "".
        if((ip > is) && (ip > 0) && (ip < (nombre.length() - 1)))
        {
            ext = nombre.substring(ip + 1).toLowerCase();
        }
        return ext;
    }

    public static String Extension(File f)
    {
        return Extension(f.getName());
    }

    public static boolean isExtension(String nombre,String ext)
    {
        return Extension(nombre).equalsIgnoreCase(ext);
    }

    public static boolean isExtension(File f,String ext)
    {
        return Extension(f).equalsIgnoreCase(ext);
    }

    public CGFiltro(String descripcion,String extension)
    {
        Descripcion = descripcion;
        Extension = extension;
    }

    public boolean accept(File f)
    {
        if(Extension.equals("*")) return true;
        // Directories always pass so the user can still navigate into them.
        if(f.isDirectory()) return true;
        int pi = -1, pf;
        do
        {
            // Walks the '|' list: for "png|jpg", pi=-1 tests "png" (pf=3), then pi=3 tests
            // "jpg" (pf=7), and pi=7 ends the loop.
            pf = Extension.indexOf('|',pi+1);
            if(pf == -1) pf = Extension.length();
            if(isExtension(f,Extension.substring(pi+1,pf))) return true;
            pi = pf;
        } while(pi < Extension.length());
        return false;
    }

    public String getDescription()
    {
        return Descripcion;
    }

    public void setDescription(String descripcion)
    {
        Descripcion = descripcion;
    }

    public String getExtension()
    {
        return Extension;
    }

    public void setExtension(String extension)
    {
        Extension = extension;
    }
}
