/*
 * Modal Swing dialog that collects an axis name and its two-letter code. The caller runs Mostrar,
 * which blocks until Aceptar, Cancelar or Escape hides the window, then reads the public text
 * fields and the returned flag. Every edit in either field fires the document listener, which
 * reruns Actualizar so that Aceptar is enabled only while the input is valid.
 */
package obmeVik;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CGDialogoEje
        extends JDialog
        implements
        KeyListener,
        ActionListener,
        DocumentListener,
        MouseListener
{
    private JPanel panel;
    /**
     * Public so the caller can prefill the values and read them after Mostrar returns.
     */
    public JTextField campoTextoNombre;
    public JTextField campoTextoLetras;
    JButton botonAceptar;
    JButton botonCancelar;
    /**
     * Set true only by Aceptar; every other way of hiding the dialog leaves it false.
     */
    public boolean Resultado;

    public CGDialogoEje()
    {
        JLabel label;

        setModal(true);
        setResizable(false);
        setTitle("Eje");

        panel = new JPanel();
        panel.setPreferredSize(new Dimension(320,170));
        // With a null layout every component is placed by absolute bounds inside the fixed 320x170
        // panel, so moving one means recomputing the others' coordinates.
        panel.setLayout(null);

        label = new JLabel("Nombre del eje");
        label.setBounds(10,10,300,25);
        panel.add(label);
        campoTextoNombre = new JTextField();
        campoTextoNombre.setBounds(10,10+25,300,25);
        // Key listeners exist only on the two fields, so Escape closes the dialog only while one
        // of them has focus.
        campoTextoNombre.addKeyListener(this);
        campoTextoNombre.getDocument().addDocumentListener(this);
        panel.add(campoTextoNombre);

        label = new JLabel("Letra del eje");
        label.setBounds(10,20+25*2,300,25);
        panel.add(label);
        campoTextoLetras = new JTextField();
        campoTextoLetras.setBounds(10,20+25*3,300,25);
        campoTextoLetras.addKeyListener(this);
        campoTextoLetras.getDocument().addDocumentListener(this);
        panel.add(campoTextoLetras);

        botonAceptar = new JButton("Aceptar");
        botonAceptar.setBounds(10,10+25*5,100,25);
        botonAceptar.addActionListener(this);
        panel.add(botonAceptar);

        botonCancelar = new JButton("Cancelar");
        botonCancelar.setBounds(10+110,10+25*5,100,25);
        botonCancelar.addActionListener(this);
        panel.add(botonCancelar);

        // Enter triggers Aceptar through the root pane, which Swing ignores while the button is
        // disabled, so Enter cannot accept invalid input.
        getRootPane().setDefaultButton(botonAceptar);

        this.add(panel);
        pack();
        setLocationRelativeTo(null);
    }

    public boolean Mostrar()
    {
        // Aceptar follows the current contents, which the caller may have filled in before any
        // document event ran; Resultado is reset so that closing with the window's own close
        // control counts as a cancel.
        Actualizar();
        Resultado = false;
        // For a modal dialog this call blocks until setVisible(false), so the return below sees
        // the final Resultado.
        setVisible(true);
        return Resultado;
    }

    public void Actualizar()
    {
        try
        {
            // The letter code must be exactly two characters: "AB" enables the button, while "A"
            // or "ABC" disables it. This matches the two-character ".." default of
            // CGEjeTematico.letras.
            if(campoTextoLetras.getText().length() != 2) {botonAceptar.setEnabled(false); return;}
        }
        catch(Exception de) {botonAceptar.setEnabled(false); return;}
        if(campoTextoNombre.getText().length() == 0) {botonAceptar.setEnabled(false); return;}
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
        // VK_ESCAPE equals the Escape character code 27, so comparing it with getKeyChar detects
        // that key.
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

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}
