/*
 * Builds an install package in a destination folder on a background thread, reporting progress on
 * three bars of the export dialog and logging failures to a shared writer. Exportar works over the
 * grades marked in ExportarGrado in up to two phases: unless only the configuration is wanted, it
 * empties the destination, copies the installer template, creates the server folders and copies
 * each resource and optional PDF book; then it writes config.cfgcon, a text outline of grades,
 * themes, experiences and resources, and mini.imgmini, one raw thumbnail per experience. The
 * recursive helpers copy, delete and count files and log what fails rather than stopping.
 */
package obmeVik;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/*-----------------------------------------------------------------------------
 Clase auxilir para la creacion del paquete
 -----------------------------------------------------------------------------*/
final class cgHiloExportar extends Thread {

    /**
     * Destination root; paths are built by appending names directly to it, so it must end with a
     * file separator.
     */
    String Directorio;
    CGGrado grados[];
    boolean ExportarLibros;
    boolean ExportarSoloConfig;
    boolean ExportarGrado[];
    CGDialogoExportar dialogo;
    /**
     * Shared by every instance and written to directly by log, so it must be opened before an
     * export starts.
     */
    static FileWriter logFile;

    cgHiloExportar(String Directorio, CGGrado grados[], CGDialogoExportar dialogo, boolean ExportarLibros, boolean ExportarSoloConfig, boolean ExportarGrado[]) {
        this.Directorio = Directorio;
        this.grados = grados;
        this.dialogo = dialogo;
        this.ExportarLibros = ExportarLibros;
        this.ExportarSoloConfig = ExportarSoloConfig;
        this.ExportarGrado = ExportarGrado;
    }

    /**
     * Each entry is one CRLF-terminated line, subject and reason joined by a spaced colon; a write
     * failure is only printed, so logging never interrupts an export.
     */
    public void log(String texto1, String texto2) {
        try {
            logFile.write(texto1);
            logFile.write("   :   ");
            logFile.write(texto2);
            logFile.write("\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*-------------------------------------------------------------------------
     Copia archivos
     -------------------------------------------------------------------------*/
    public boolean copiarDirectorio(File dirS, File dirD, boolean actualizarBarra) {
        // A missing source is logged and marked failed but the method goes on: dirD is still
        // created, then listFiles returns null and false is returned.
        boolean resultado = true;

        if (!dirS.exists()) {
            log("No se ha copiado el directorio: " + dirS.getAbsolutePath(), "No se encontró el directorio de origen");
            resultado = false;
        }

        // Only the last path level is created; when dirD already exists this does nothing and its
        // files are replaced below.
        dirD.mkdir();

        File[] files = dirS.listFiles();

        if (files == null) {
            return false;
        }

        for (File fi : files) {
            File fo = new File(dirD.getAbsolutePath() + File.separator + fi.getName());
            if (fi.isDirectory()) {
                // A failed subtree marks the whole result failed, yet the remaining entries are
                // still copied.
                if (!copiarDirectorio(fi, fo, actualizarBarra)) {
                    resultado = false;
                }
            } else {
                try {
                    Files.copy(fi.toPath(), fo.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    if (actualizarBarra) {
                        // barraArchivos advances once per copied file, so its maximum must be the
                        // file count that contarArchivos returned for the same tree.
                        dialogo.barraArchivos.setValue(dialogo.barraArchivos.getValue() + 1);
                        dialogo.barraArchivos.setToolTipText("Progreso: " + Integer.toString(dialogo.barraArchivos.getValue()) + "/" + Integer.toString(dialogo.barraArchivos.getMaximum()));
                        dialogo.barraArchivos.repaint();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    log("No se ha copiado el archivo: " + fi.getAbsolutePath(), e1.getMessage());
                    resultado = false;
                }
            }
        }
        return resultado;
    }

    /*-------------------------------------------------------------------------
     Borra archivos
     -------------------------------------------------------------------------*/
    public void borrarDirectorio(File dirS) {
        if (!dirS.exists()) {
            return;
        }

        // Children are deleted first because File.delete removes only an empty folder; a child
        // that cannot be deleted leaves dirS non-empty, so its own delete is logged as well.
        File[] files = dirS.listFiles();

        for (File fi : files) {
            if (fi.isDirectory()) {
                borrarDirectorio(fi);
            } else if (!fi.delete()) {
                log("No se pudo borrar el archivo: " + fi.getAbsolutePath(), "");
            }
        }
        if (!dirS.delete()) {
            log("No se pudo borrar la carpeta: " + dirS.getAbsolutePath(), "");
        }
    }

    /*-------------------------------------------------------------------------
     Cuenta los archivos de un directorio recursivamente
     -------------------------------------------------------------------------*/
    public int contarArchivos(File dirS) {
        // Counts regular files only, walking into subfolders: two files in the root and three in a
        // subfolder give 5, the number of progress steps copiarDirectorio takes on that tree.
        int cuenta = 0;
        if (!dirS.exists()) {
            return cuenta;
        }

        File[] files = dirS.listFiles();
        for (File fi : files) {
            if (fi.isDirectory()) {
                cuenta += contarArchivos(fi);
            } else {
                cuenta++;
            }
        }
        return cuenta;
    }

    /*-------------------------------------------------------------------------
     Exportar el paquete considerando los grado ,ejes tematicos, experiencias y recursos incrustados en un directorio
     -------------------------------------------------------------------------*/
    public void Exportar() {
        int progresoRecursos, progresoExperiencias, totalRecursos, totalExperiencias;

        dialogo.barraArchivos.setValue(0);
        dialogo.barraRecursos.setValue(0);
        dialogo.barraExperiencias.setValue(0);

        if (ExportarSoloConfig) {
            dialogo.barraArchivos.setMaximum(1);
        } else {
            // Counted before anything is copied, from the same template folder the copy below
            // reads, so the bar's maximum matches its steps.
            dialogo.barraArchivos.setMaximum(contarArchivos(new File("recursos" + File.separator + "instalador")));
        }
        progresoRecursos = 0;
        progresoExperiencias = 0;
        totalRecursos = 0;
        totalExperiencias = 0;

        // Exactly nG grades are scanned, so grados and ExportarGrado must each hold at least nG
        // entries.
        for (int i = 0; i < CGPrincipal.nG; ++i) {
            if (ExportarGrado[i]) {
                CGGrado gra = grados[i];
                for (CGEjeTematico eje : gra.ejesTematicos) {
                    // One thumbnail per experience.
                    totalExperiencias += eje.experiencias.size();
                    for (CGExperiencia exp : eje.experiencias) {
                        totalRecursos += exp.recursos.size();
                    }
                }
            }
        }
        // This total is set even in config-only mode, where no resource is copied and the bar
        // stays at zero.
        dialogo.barraRecursos.setMaximum(totalRecursos);

        if (!ExportarSoloConfig) {
            /*-----------------------------------------------------------------
             Borra la carpeta de destino
             -----------------------------------------------------------------*/
            borrarDirectorio(new File(Directorio));

            /*-----------------------------------------------------------------
             copia recursivamente la estructura de carpetas
             -----------------------------------------------------------------*/
            copiarDirectorio(new File("recursos" + File.separator + "instalador"), new File(Directorio), true);

            /*-----------------------------------------------------------------
             Crea las carpetas adecuadas
             -----------------------------------------------------------------*/
            String DirRoot = Directorio + "sw" + File.separator + "server" + File.separator + "root" + File.separator;
            // Each mkdir makes one level, with the sw and server parents expected from the
            // template copy, so root must exist before recursos and recursos before libros.
            if (!new File(DirRoot).mkdir()) {
                log("No se pudo crear la carpeta: " + DirRoot, "");
            }

            if (!new File(DirRoot + "recursos" + File.separator).mkdir()) {
                log("No se pudo crear la carpeta: " + DirRoot + "recursos" + File.separator, "");
            }

            if (ExportarLibros) {
                if (!new File(DirRoot + "recursos" + File.separator + "libros" + File.separator).mkdir()) {
                    log("No se pudo crear la carpeta: " + DirRoot + "recursos" + File.separator + "libros" + File.separator, "");
                }
            }

            if (!new File(Directorio + "videos" + File.separator).mkdir()) {
                log("No se pudo crear la carpeta: " + Directorio + "videos" + File.separator, "");
            }

            /*-----------------------------------------------------------------
             Copia uno a uno los recursos en recursos
             -----------------------------------------------------------------*/
            for (int i = 0; i < CGPrincipal.nG; ++i) {
                if (ExportarGrado[i]) {
                    CGGrado gra = grados[i];
                    for (CGEjeTematico eje : gra.ejesTematicos) {
                        for (CGExperiencia exp : eje.experiencias) {
                            for (CGRecurso rec : exp.recursos) {
                                try {
                                    System.out.println("Copiando: " + rec.archivo);
                                    // Type 0 copies the whole folder holding the file, types 1 to
                                    // 3 copy the single file flat into root/recursos under its own
                                    // name, and types 4 and 5 are renamed into videos; any other
                                    // type copies nothing but still counts as progress.
                                    switch (rec.tipo) {
                                        case 0:
                                            // Folder names join the theme letters, the 1-based
                                            // grade, the two-digit experience number and the
                                            // 1-based position from indexOf: letters AB, grade
                                            // index 0, experience 3 and the first resource give
                                            // AB1-03-01.
                                            copiarDirectorio(new File(rec.archivo).getParentFile(), new File(DirRoot + String.format("%s%d-%02d-%02d", eje.letras, i + 1, exp.numero, exp.recursos.indexOf(rec) + 1) + File.separator), false);
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            // With REPLACE_EXISTING, same-named files of types 1
                                            // to 3 from different experiences share one path and
                                            // the later copy replaces the earlier.
                                            Files.copy(new File(rec.archivo).toPath(), new File(DirRoot + "recursos" + File.separator + new File(rec.archivo).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                                            break;
                                        case 4:
                                            // Same name pattern as type 0 with an extension, for
                                            // example AB1-03-01.l2c; type 5 ends in .mp4.
                                            Files.copy(new File(rec.archivo).toPath(), new File(Directorio + "videos" + File.separator + String.format("%s%d-%02d-%02d.l2c", eje.letras, i + 1, exp.numero, exp.recursos.indexOf(rec) + 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
                                            break;
                                        case 5:
                                            Files.copy(new File(rec.archivo).toPath(), new File(Directorio + "videos" + File.separator + String.format("%s%d-%02d-%02d.mp4", eje.letras, i + 1, exp.numero, exp.recursos.indexOf(rec) + 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
                                            break;
                                    }
                                } catch (Exception e) {
                                    // Any failure, a missing file included, is logged for this
                                    // resource alone and the loop moves on to the next one.
                                    e.printStackTrace();
                                    log("No se ha copiado el archivo: " + rec.archivo, e.getMessage());
                                }
                                // Counted after the try, so failed copies still advance the bar
                                // and it can reach totalRecursos.
                                ++progresoRecursos;
                                dialogo.barraRecursos.setValue(progresoRecursos);
                                dialogo.barraRecursos.setToolTipText("Progreso: " + Integer.toString(progresoRecursos) + "/" + Integer.toString(totalRecursos));
                                dialogo.barraRecursos.repaint();
                            }
                            /*----------------------------------------------------
                             Copia los libros PDF
                             ----------------------------------------------------*/
                            if (ExportarLibros) {
                                // Unlike the folder names, grade and experience number are not
                                // zero-padded: letters AB, grade index 0 and experience 3 give
                                // Experiencia_AB13.pdf, read under recursos/root and written to
                                // the same relative path under DirRoot.
                                String s = String.format("recursos%slibros%sExperiencia_%s%d%d.pdf", File.separator, File.separator, eje.letras, i + 1, exp.numero);
                                try {
                                    Files.copy(new File("recursos" + File.separator + "root" + File.separator + s).toPath(), new File(DirRoot + s).toPath(), StandardCopyOption.REPLACE_EXISTING);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    log("No se ha copiado el archivo: " + "recursos" + File.separator + "root" + File.separator + s, e.getMessage());
                                }
                            }
                        }
                    }
                }
            }

        }

        dialogo.barraExperiencias.setMaximum(totalExperiencias);


        /*---------------------------------------------------------------------
         El archivo de configuracion
         ---------------------------------------------------------------------*/
        new File(Directorio).mkdir();
        // Both folders are made here as well because in config-only mode nothing earlier has
        // created them.
        new File(Directorio + "config" + File.separator).mkdir();
        FileWriter    fw = null;
        FileOutputStream outputStream = null;

        // Reassigned before each stage to the file being handled, so the catch can name it in the
        // log: config.cfgcon, mini.imgmini or the current thumbnail source.
        String        ruta = "";
        try {
            ruta = Directorio + "config" + File.separator + "config.cfgcon";
            fw = new FileWriter(ruta, false);


            ruta = new File(Directorio + "config" + File.separator + "mini.imgmini").getAbsolutePath();
            outputStream = new FileOutputStream(ruta);
            DataOutputStream dOutputStream = new DataOutputStream(outputStream);
            // Holds exactly one thumbnail: 250 x 200 pixels at 4 bytes is 200000 bytes, so the
            // experience with index k starts at byte k*200000 of mini.imgmini, the index written
            // on its E line.
            byte[] buf = new byte[200 * 1000];

            for (int i = 0; i < CGPrincipal.nG; ++i) {
                if (ExportarGrado[i]) {
                    CGGrado gra = grados[i];
                    // The outline has one CRLF line per item, a leading letter giving its kind: G
                    // grade number, T theme letters and name, E experience, then one line per
                    // resource, with fields split by |-|.
                    fw.write("G " + Integer.toString(i + 1) + "\r\n");
                    for (CGEjeTematico eje : gra.ejesTematicos) {
                        fw.write("T " + eje.letras + "|-|" + eje.nombre + "\r\n");
                        for (CGExperiencia exp : eje.experiencias) {
                            // progresoExperiencias is written before it is incremented, so each
                            // experience gets its 0-based position in mini.imgmini.
                            fw.write("E " + exp.nombre + "|-|" + progresoExperiencias + "|-|" + Integer.toString(exp.numero) + "\r\n");
                            for (CGRecurso rec : exp.recursos) {
                                switch (rec.tipo) {
                                    case 0:
                                        // Types 0, 4 and 5 record only the display name, since
                                        // their copied paths follow from theme, grade, experience
                                        // and position; types 1 to 3 also give the copied file's
                                        // name.
                                        fw.write("a " + rec.nombre + "\r\n");
                                        break;
                                    case 1:
                                        fw.write("f " + new File(rec.archivo).getName() + "|-|" + rec.nombre + "\r\n");
                                        break;
                                    case 2:
                                        fw.write("p " + new File(rec.archivo).getName() + "|-|" + rec.nombre + "\r\n");
                                        break;
                                    case 3:
                                        fw.write("r " + new File(rec.archivo).getName() + "|-|" + rec.nombre + "\r\n");
                                        break;
                                    case 4:
                                        fw.write("t " + rec.nombre + "\r\n");
                                        break;
                                    case 5:
                                        fw.write("v " + rec.nombre + "\r\n");
                                        break;
                                }
                            }
                            if (ExportarLibros) {
                                fw.write("l libro\r\n");
                            }

                            ruta = exp.imagen;
                            // ImageIO.read returns null for a format it cannot read, and the image
                            // must be at least 250x200, or getRGB throws; the catch below logs
                            // either failure as it does a missing image.
                            BufferedImage bi = ImageIO.read(new File(exp.imagen));

                            // Miniatura de 250x200 pixeles en ARGB, 4 bytes por pixel
                            for (int x = 0; x < 250; ++x) {
                                for (int y = 0; y < 200; ++y) {
                                    // Pixels are stored column by column: (0,1) starts at byte 4
                                    // and (1,0) at byte 800, and each pixel's four bytes run from
                                    // the highest byte of getRGB down.
                                    int p = (x * 200 + y) * 4;
                                    int c = bi.getRGB(x, y);

                                    buf[p] = (byte) ((c >>> 24) & 0xFF);
                                    buf[p + 1] = (byte) ((c >>> 16) & 0xFF);
                                    buf[p + 2] = (byte) ((c >>> 8) & 0xFF);
                                    buf[p + 3] = (byte) (c & 0xFF);
                                }
                            }
                            ruta = new File(Directorio + "config" + File.separator + "mini.imgmini").getAbsolutePath();

                            // The whole buffer is written each time, and every pixel of the
                            // 250x200 area has been overwritten first, so nothing carries over
                            // from the previous experience.
                            dOutputStream.write(buf);
                            ruta = Directorio + "config" + File.separator + "config.cfgcon";

                            ++progresoExperiencias;
                            dialogo.barraExperiencias.setValue(progresoExperiencias);
                            dialogo.barraExperiencias.setToolTipText("Progreso: " + Integer.toString(progresoExperiencias) + "/" + Integer.toString(totalExperiencias));
                            dialogo.barraExperiencias.repaint();
                        }
                    }
                }
            }
            // Closing fw flushes the outline; closing dOutputStream also closes outputStream
            // beneath it.
            fw.close();
            dOutputStream.close();
            outputStream.close();



        } catch (Exception e) {
            e.printStackTrace();
            log("Hubo un problema con el archivo: " + ruta, e.getMessage());
            // An error above skips those closes, so they are done here: config.cfgcon keeps what
            // was written up to the failure.
            try {
                if (fw != null) fw.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /*-------------------------------------------------------------------------
     Cuerpo del hilo de ejecucion
     -------------------------------------------------------------------------*/
    @Override
    public void run() {
        // Runs the whole export on this thread, so it must be started with start() for the
        // dialog's thread to stay free while files are copied.
        Exportar();
        // The dialog is hidden only after Exportar returns, and Exportar catches the errors of
        // its copies and of the config itself.
        dialogo.setVisible(false);
    }
}
