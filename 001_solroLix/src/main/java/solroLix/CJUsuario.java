/*
 * Shows a log-in dialog that blocks start-up until a user name and password match an entry in
 * default.bdu. Every coordinate passes through CJPanelPrincipal.w and h, so the 400x240 design is
 * sized the same way as the main panel. Valido joins user and password, encodes them with
 * CUPrincipal.Codificar, and searches the file for that code in 12-character slots.
 */
package solroLix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import zenviRix.CUPrincipal;

/**
 * Modal, undecorated log-in dialog. Like CJPanelGrado, the constructor blocks in setVisible(true)
 * until a valid user hides the dialog; Salir exits the program.
 */
@SuppressWarnings("serial")
public class CJUsuario extends JDialog implements ActionListener
{
  private JTextField campoUsuario;
  private JPasswordField campoClave;
  private JButton botonAceptar;
  private JButton botonSalir;

  CJUsuario()
  {
    setModal(true);
    setResizable(false);
    setTitle("EducaTek");
    setUndecorated(true);

    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(CJPanelPrincipal.w(400), CJPanelPrincipal.h(240)));
    panel.setLayout(null);
    panel.setBackground(new Color(131, 190, 233));

    panel.add(CJPanelPrincipal.CrearLabel("Usuario", 20, 20, 360, 30, JLabel.CENTER, 20));
    campoUsuario = new JTextField();
    campoUsuario.setBounds(CJPanelPrincipal.w(20), CJPanelPrincipal.h(50), CJPanelPrincipal.w(360), CJPanelPrincipal.h(35));
    panel.add(campoUsuario);

    panel.add(CJPanelPrincipal.CrearLabel("Contrase\u00f1a", 20, 95, 360, 30, JLabel.CENTER, 20));
    campoClave = new JPasswordField();
    campoClave.setBounds(CJPanelPrincipal.w(20), CJPanelPrincipal.h(125), CJPanelPrincipal.w(360), CJPanelPrincipal.h(35));
    panel.add(campoClave);

    botonAceptar = new JButton("Aceptar");
    botonAceptar.setBounds(CJPanelPrincipal.w(20), CJPanelPrincipal.h(180), CJPanelPrincipal.w(170), CJPanelPrincipal.h(40));
    botonAceptar.addActionListener(this);
    panel.add(botonAceptar);

    botonSalir = new JButton("Salir");
    botonSalir.setBounds(CJPanelPrincipal.w(210), CJPanelPrincipal.h(180), CJPanelPrincipal.w(170), CJPanelPrincipal.h(40));
    botonSalir.addActionListener(this);
    panel.add(botonSalir);

    // Pressing Enter in either field runs Aceptar through the default button.
    getRootPane().setDefaultButton(botonAceptar);
    add(panel);
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
  }

  /**
   * A line of the users' files is the user name followed by the password, 14 characters in all;
   * default.bdu holds the 12-character code of each, 32 to a line.
   */
  static boolean Valido(String usuario, String clave)
  {
    // Example: a 5-character user plus a 9-character password makes 14 and goes on to the file;
    // any other total fails before the file is opened.
    String linea = usuario + clave;
    if(linea.length() != 14)
      return false;
    String codigo = CUPrincipal.Codificar(linea);
    try(BufferedReader br = new BufferedReader(new FileReader("default.bdu")))
    {
      String l;
      while((l = br.readLine()) != null)
      {
        // Walks each line in 12-character steps and ignores a shorter tail: a 30-character line
        // checks offsets 0 and 12 only.
        for(int i = 0; i + 12 <= l.length(); i += 12)
        {
          if(l.substring(i, i + 12).equals(codigo))
            return true;
        }
      }
    }
    catch(Exception e)
    {
      // A missing or unreadable file is only printed and counts as no match, so no one is
      // accepted.
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Wrong credentials leave the dialog open and show a Mensaje; only a match hides it and lets the
   * constructor return.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == botonSalir)
    {
      System.exit(0);
    }
    else if(Valido(campoUsuario.getText(), new String(campoClave.getPassword())))
    {
      setVisible(false);
    }
    else
    {
      new Mensaje().setVisible(true);
    }
  }
}
