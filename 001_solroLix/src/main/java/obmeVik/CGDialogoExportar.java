/*
 * Modal progress dialog for an export. Exportar opens log.txt for writing and shows the dialog; a
 * cgHiloExportar thread with the export options and this dialog starts only once the dialog is
 * showing, so its closing setVisible(false) cannot come first. Because the dialog is modal,
 * setVisible blocks the caller until it is hidden. Only after that is the log closed and,
 * if anything was written, opened with the desktop's default handler.
 */
package obmeVik;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class CGDialogoExportar
        extends JDialog
{
    /**
     * Package-visible so code outside this class can move the bars; each starts at 25.
     */
    JProgressBar barraArchivos;
    JProgressBar barraRecursos;
    JProgressBar barraExperiencias;

    CGDialogoExportar()
    {
        setModal(true);
        setResizable(false);
        setTitle("Exportar");

        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(420,130));
        panel.setLayout(null);
        barraArchivos = new JProgressBar();
        barraArchivos.setValue(25);
        barraArchivos.setBounds(10,10,400,30);
        panel.add(barraArchivos);
        barraRecursos = new JProgressBar();
        barraRecursos.setValue(25);
        barraRecursos.setBounds(10,50,400,30);
        panel.add(barraRecursos);
        barraExperiencias = new JProgressBar();
        barraExperiencias.setValue(25);
        barraExperiencias.setBounds(10,90,400,30);
        panel.add(barraExperiencias);

        add(panel);
        pack();
        setLocationRelativeTo(null);
    }

    public void Exportar(String Directorio, CGGrado[] grados, boolean ExportarLibros, boolean ExportarSoloConfig, boolean[] ExportarGrado) {
        try {
            // The log is a static field shared with the thread; passing false truncates any log
            // left from a previous export.
            cgHiloExportar.logFile = new FileWriter("log.txt", false);
        } catch (IOException e1) {
            e1.printStackTrace();
            // Null tells the code after the dialog closes that there is no log to close.
            cgHiloExportar.logFile = null;
            JOptionPane.showMessageDialog(this, "No se pudo crear el archivo de registro: log.txt");
        }

        Thread hilo = new cgHiloExportar(Directorio, grados, this, ExportarLibros, ExportarSoloConfig, ExportarGrado);
        // Exportar runs on the event thread, so this runs inside the modal loop, once the dialog shows.
        SwingUtilities.invokeLater(hilo::start);
        setVisible(true);
        System.out.println("Listo.");
        try {
            if (cgHiloExportar.logFile != null) {
                cgHiloExportar.logFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty log means nothing was recorded, so no viewer is opened.
        if (new File("log.txt").length()>0) {
            try {
                Desktop.getDesktop().browse(new URI("log.txt"));
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
        }
    }
}
