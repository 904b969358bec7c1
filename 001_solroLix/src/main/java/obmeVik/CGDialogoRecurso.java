/*
 * Modal dialog that defines a resource: its type, display text and the file it points to. The
 * caller sets l_eje, n_gra, n_exp and n_rec, then runs Mostrar, which blocks until the dialog is
 * hidden and returns whether Aceptar was used. Changing the type or the text calls Autocompletar,
 * which writes a conventional path into the read-only file field. That write fires the field's
 * document listener, which calls Actualizar so that Aceptar is enabled only when both text and
 * file are filled. The "..." button lets the user pick a file instead.
 */
package obmeVik;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CGDialogoRecurso
        extends JDialog
        implements
        ItemListener,
        ActionListener,
        KeyListener,
        DocumentListener
{
    private JPanel panel;
    public JComboBox<String> comboTipo;
    public JTextField campoTextoTexto;
    public JTextField campoTextoArchivo;
    JButton botonExplorar;
    JButton botonAceptar;
    JButton botonCancelar;
    public boolean Resultado;
    public String DirectorioArchivo;
    /**
     * Axis letters and the grade, experience and resource numbers used only to build default paths
     * in Autocompletar. They must be set before the type or text changes.
     */
    public int n_gra, n_exp, n_rec; public String l_eje;

    public CGDialogoRecurso()
    {
        setModal(true);
        setResizable(false);
        setTitle("Recurso");
        DirectorioArchivo = "recursos\\";

        JLabel label;
        panel = new JPanel();
        panel.setPreferredSize(new Dimension(420,230));
        panel.setLayout(null);
        label = new JLabel("Tipo de recurso");
        label.setBounds(10,10,400,25);
        panel.add(label);
        comboTipo = new JComboBox<String>();
        // The order of these items is the index used by both switch statements below, so inserting
        // or reordering an item means changing both.
        comboTipo.addItem("Actividad");
        comboTipo.addItem("Archivo");
        comboTipo.addItem("Pista");
        comboTipo.addItem("Rutina");
        comboTipo.addItem("Tutorial");
        comboTipo.addItem("Video");
        comboTipo.addItemListener(this);
        comboTipo.addKeyListener(this);
        comboTipo.setBounds(10,10+25,400,25);
        panel.add(comboTipo);

        label = new JLabel("Texto");
        label.setBounds(10,20+25*2,400,25);
        panel.add(label);
        campoTextoTexto = new JTextField();
        campoTextoTexto.setBounds(10,20+25*3,400,25);
        campoTextoTexto.addKeyListener(this);
        campoTextoTexto.getDocument().addDocumentListener(this);
        panel.add(campoTextoTexto);

        label = new JLabel("Archivo");
        label.setBounds(10,30+25*4,400,25);
        panel.add(label);
        campoTextoArchivo = new JTextField();
        campoTextoArchivo.setBounds(10,30+25*5,400-50,25);
        // Not editable, so the path comes only from Autocompletar or the file chooser.
        campoTextoArchivo.setEditable(false);
        campoTextoArchivo.addKeyListener(this);
        campoTextoArchivo.getDocument().addDocumentListener(this);
        panel.add(campoTextoArchivo);
        botonExplorar = new JButton("...");
        botonExplorar.setBounds(10+400-50,30+25*5,50,25);
        botonExplorar.addActionListener(this);
        botonExplorar.addKeyListener(this);
        panel.add(botonExplorar);

        botonAceptar = new JButton("Aceptar");
        botonAceptar.setBounds(10,20+25*7,100,25);
        botonAceptar.addActionListener(this);
        panel.add(botonAceptar);

        botonCancelar = new JButton("Cancelar");
        botonCancelar.setBounds(10+110,20+25*7,100,25);
        botonCancelar.addActionListener(this);
        panel.add(botonCancelar);

        getRootPane().setDefaultButton(botonAceptar);

        this.add(panel);
        pack();
        setLocationRelativeTo(null);
    }

    public boolean Mostrar() {
        Actualizar();
        Resultado = false;
        campoTextoTexto.requestFocus();
        setVisible(true);
        return Resultado;
    }

    public void Actualizar() {
        if (campoTextoTexto.getText().length() == 0) {
            botonAceptar.setEnabled(false);
            return;
        }
        if (campoTextoArchivo.getText().length() == 0) {
            botonAceptar.setEnabled(false);
            return;
        }
        botonAceptar.setEnabled(true);
    }

    private void ElegirArchivo() {
        JFileChooser dialogoAbrir = new JFileChooser(DirectorioArchivo);

        CGFiltro filtro;
        // Each type restricts the chooser to its own extension; Archivo and any unknown index
        // accept every file through "*".
        switch (comboTipo.getSelectedIndex()) {
            case 0:
                filtro = new CGFiltro("html", "html");
                break;
            case 1:
                filtro = new CGFiltro("Todos los archivos", "*");
                break;
            case 2:
                filtro = new CGFiltro("Pistas de RobiSoft", "pista");
                break;
            case 3:
                filtro = new CGFiltro("Rutinas de RobiSoft", "robix");
                break;
            case 4:
                filtro = new CGFiltro("Tutoriales en video", "l2c");
                break;
            case 5:
                filtro = new CGFiltro("Videos en mp4", "mp4");
                break;
            default:
                filtro = new CGFiltro("Todos los archivos", "*");
        }
        dialogoAbrir.setFileFilter(filtro);
        // Without this call, the chooser would add its own accept-all filter next to the chosen
        // one.
        dialogoAbrir.setAcceptAllFileFilterUsed(false);
        if (dialogoAbrir.showDialog(this, "Abrir") != JFileChooser.APPROVE_OPTION) return;
        DirectorioArchivo = dialogoAbrir.getCurrentDirectory().getAbsolutePath();
        String Archivo = dialogoAbrir.getSelectedFile().getAbsolutePath();
        // Ruta relativa al directorio de trabajo si el archivo está dentro de él
        String dir = System.getProperty("user.dir") + File.separator;
        // Keeps paths inside the working directory relative: "C:\gen\recursos\a.mp4" becomes
        // "recursos\a.mp4" when user.dir is "C:\gen".
        if (Archivo.startsWith(dir))
            Archivo = Archivo.substring(dir.length());
        campoTextoArchivo.setText(Archivo);
        Actualizar();
    }

    /**
     * Overwrites the file path based on the current type, so a path picked with the explorer is
     * replaced whenever the text or the type changes later.
     */
    public void Autocompletar() {
        switch (comboTipo.getSelectedIndex()) {
            case 0:
                // With l_eje "AB", n_gra 3, n_exp 5 and n_rec 12 this yields
                // "recursos\root\AB3-05-12\index.html"; %02d pads the experience and resource
                // numbers to two digits.
                campoTextoArchivo.setText(String.format("recursos\\root\\%s%d-%02d-%02d\\index.html", l_eje, n_gra, n_exp, n_rec));
                break;
            case 1:
                // Archivo, Pista and Rutina paths come from the typed text instead of the numbers,
                // and Pista and Rutina also append their extension.
                campoTextoArchivo.setText(String.format("recursos\\root\\recursos\\%s", campoTextoTexto.getText()));
                break;
            case 2:
                campoTextoArchivo.setText(String.format("recursos\\root\\recursos\\%s.pista", campoTextoTexto.getText()));
                break;
            case 3:
                campoTextoArchivo.setText(String.format("recursos\\root\\recursos\\%s.robix", campoTextoTexto.getText()));
                break;
            case 4:
                campoTextoArchivo.setText(String.format("recursos\\videos\\%s%d-%02d-%02d.l2c", l_eje, n_gra, n_exp, n_rec));
                break;
            case 5:
                campoTextoArchivo.setText(String.format("recursos\\videos\\%s%d-%02d-%02d.mp4", l_eje, n_gra, n_exp, n_rec));
                break;
            default:
                break;
        }
        // Called directly as well, because the default branch writes nothing and so fires no
        // document event.
        Actualizar();
    }

    public void itemStateChanged(ItemEvent e) {
        // Swing reports both the deselected and the selected item, so this runs twice per change.
        // Both runs write the same path from the same inputs.
        Autocompletar();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == botonAceptar) {
            Resultado = true;
            setVisible(false);
        } else if (e.getSource() == botonCancelar) {
            Resultado = false;
            setVisible(false);
        } else if (e.getSource() == botonExplorar) {
            ElegirArchivo();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            Resultado = false;
            setVisible(false);
        }
    }

    public void insertUpdate(DocumentEvent e) {
        // Text edits regenerate the file path, while file-field edits only revalidate, so the two
        // listeners never trigger each other in a loop.
        if (e.getDocument() == campoTextoTexto.getDocument()) Autocompletar();
        else if (e.getDocument() == campoTextoArchivo.getDocument()) Actualizar();
    }

    public void removeUpdate(DocumentEvent e) {
        if (e.getDocument() == campoTextoTexto.getDocument()) Autocompletar();
        else if (e.getDocument() == campoTextoArchivo.getDocument()) Actualizar();
    }

    public void changedUpdate(DocumentEvent e) {
        if (e.getDocument() == campoTextoTexto.getDocument()) Autocompletar();
        else if (e.getDocument() == campoTextoArchivo.getDocument()) Actualizar();
    }
}
