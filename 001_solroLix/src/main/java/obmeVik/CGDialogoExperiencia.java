/*
 * Modal dialog that gathers an experience's name, a non-negative number and a 250x200 image. The
 * caller runs Mostrar, which blocks until the dialog is hidden, then reads campoTextoNombre,
 * campoTextoNumero, ArchivoImagen and the returned flag. Text edits and image selection both end
 * in Actualizar, which enables Aceptar only when all three inputs are valid. Releasing the mouse
 * on the image preview opens a file chooser limited to formats ImageIO can read, and images of any
 * other size are rejected.
 */
package obmeVik;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CGDialogoExperiencia
        extends JDialog
        implements
        KeyListener,
        ActionListener,
        DocumentListener,
        MouseListener
{
    private JPanel panel;
    public JTextField campoTextoNombre;
    public JTextField campoTextoNumero;
    CGImagen imagen;
    JButton botonAceptar;
    JButton botonCancelar;
    public boolean Resultado;
    /**
     * Starting folder of the image chooser. It is replaced after each approved choice, so the next
     * chooser opens where the last one ended.
     */
    public String DirectorioImagen;
    /**
     * Path of the last chosen image, made relative to the working directory when the file lies
     * inside it.
     */
    public String ArchivoImagen;

    public CGDialogoExperiencia()
    {
        setModal(true);
        setResizable(false);
        setTitle("Experiencia");
        DirectorioImagen = "recursos\\contenido\\";

        JLabel label;

        panel = new JPanel();
        panel.setPreferredSize(new Dimension(580,245));
        panel.setLayout(null);

        label = new JLabel("Nombre de la experiencia");
        label.setBounds(10,10,300,25);
        panel.add(label);
        campoTextoNombre = new JTextField();
        campoTextoNombre.setBounds(10,10+25,300,25);
        campoTextoNombre.addKeyListener(this);
        campoTextoNombre.getDocument().addDocumentListener(this);
        panel.add(campoTextoNombre);

        label = new JLabel("Número de la experiencia");
        label.setBounds(10,20+25*2,300,25);
        panel.add(label);
        campoTextoNumero = new JTextField();
        campoTextoNumero.setBounds(10,20+25*3,300,25);
        campoTextoNumero.addKeyListener(this);
        campoTextoNumero.getDocument().addDocumentListener(this);
        panel.add(campoTextoNumero);

        label = new JLabel("Imagen de la experiencia");
        label.setBounds(10+310,10,300,25);
        panel.add(label);
        imagen = new CGImagen(320,35);
        // 20+230 by 20+180 gives exactly 250x200, the only image size ElegirImagen accepts, so the
        // preview shows an accepted image at its real size.
        imagen.setSize(20+230,20+180);
        imagen.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Mouse events on the preview are what open the image chooser; see mouseReleased.
        imagen.addMouseListener(this);
        imagen.setAutosize(false);
        panel.add(imagen);

        botonAceptar = new JButton("Aceptar");
        botonAceptar.setBounds(10,10+25*8,100,25);
        botonAceptar.addActionListener(this);
        panel.add(botonAceptar);

        botonCancelar = new JButton("Cancelar");
        botonCancelar.setBounds(10+110,10+25*8,100,25);
        botonCancelar.addActionListener(this);
        panel.add(botonCancelar);

        getRootPane().setDefaultButton(botonAceptar);

        this.add(panel);
        pack();
        setLocationRelativeTo(null);
    }

    public boolean Mostrar()
    {
        Actualizar();
        Resultado = false;
        setVisible(true);
        return Resultado;
    }
    public void Actualizar()
    {
        try
        {
            // The number must parse as an int and be zero or more: "7" passes, while "", "abc" or
            // "-1" disable Aceptar. Parse failures land in the catch below.
            int n = Integer.parseInt(campoTextoNumero.getText());
            if(n < 0) {botonAceptar.setEnabled(false); return;}
        }
        catch(Exception de) {botonAceptar.setEnabled(false); return;}
        if(campoTextoNombre.getText().length() == 0) {botonAceptar.setEnabled(false); return;}
        // The image is checked last, so an experience with valid text but no accepted picture
        // cannot be confirmed.
        if(imagen.getImage() == null) {botonAceptar.setEnabled(false); return;}
        botonAceptar.setEnabled(true);
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        if(e.getKeyChar() == KeyEvent.VK_ESCAPE)
        {
            Resultado = false;
            setVisible(false);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == botonAceptar)
        {
            Resultado= true;
            setVisible(false);
        }
        else if(e.getSource() == botonCancelar)
        {
            Resultado = false;
            setVisible(false);
        }
    }

    public void insertUpdate(DocumentEvent e)
    {
        Actualizar();
    }

    public void removeUpdate(DocumentEvent e)
    {
        Actualizar();
    }

    public void changedUpdate(DocumentEvent e)
    {
        Actualizar();
    }

    private void ElegirImagen()
    {
        JFileChooser dialogoAbrir = new JFileChooser(DirectorioImagen);
        // ss[0] is read unconditionally, so this relies on ImageIO reporting at least one reader
        // suffix.
        String[] ss = ImageIO.getReaderFileSuffixes();
        String ExtImg = ss[0];
        int i;
        // Joins the suffixes with '|' into one pattern such as "a|b|c". CGFiltro.accept splits it
        // back apart, so the default filter shows every readable image.
        for(i=1; i<ss.length; i++) ExtImg += "|" + ss[i];
        dialogoAbrir.setFileFilter(new CGFiltro("Todos los archivos de imagen",ExtImg));
        for(i=0; i<ss.length; i++) dialogoAbrir.addChoosableFileFilter(new CGFiltro("Imagen " + ss[i].toUpperCase(),ss[i]));
        // Removes the chooser's built-in accept-all filter, leaving only the image filters.
        dialogoAbrir.setAcceptAllFileFilterUsed(false);
        // Cancelling leaves the previous image, path and folder unchanged.
        if(dialogoAbrir.showDialog(this,"Importar") != JFileChooser.APPROVE_OPTION) return;
        DirectorioImagen = dialogoAbrir.getCurrentDirectory().getAbsolutePath();
        ArchivoImagen = dialogoAbrir.getSelectedFile().getAbsolutePath();
        // Ruta relativa al directorio de trabajo si el archivo está dentro de él
        String dir = System.getProperty("user.dir") + File.separator;
        // With user.dir "C:\gen" and a pick of "C:\gen\recursos\x.png", the stored path becomes
        // "recursos\x.png". Files outside the working directory keep their absolute path.
        if(ArchivoImagen.startsWith(dir))
        {
            ArchivoImagen = ArchivoImagen.substring(dir.length());
        }
        imagen.setImageArch(ArchivoImagen);
        // A picture of any other size is cleared from the preview, and the user is told the
        // required size.
        if((imagen.getIconWidth() != 250) || (imagen.getIconHeight() != 200))
        {
            imagen.clearImage();
            JOptionPane.showMessageDialog(this,"El tamaño de la imagen debe ser: 250x200 pixeles");
        }
        // Reruns validation so Aceptar reflects whether an image is now present.
        Actualizar();
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
        // Any mouse release on the preview opens the chooser, including one after the pointer
        // moved while pressed, which mouseClicked would not report.
        ElegirImagen();
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}
