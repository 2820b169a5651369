/*
 * Wizard panel whose label and title name the chosen option; next always jumps to panel 4 and back
 * to panel 1.
 */
package rensarel.example;

import rensarel.JWizardComponents;

class OptionWizardPanel extends LabelWizardPanel
{
  public OptionWizardPanel( JWizardComponents parent,
                            String              description )
  {
    super( parent, "Option " + description + " was choosed" );
    setPanelTitle( "Option " + description + " panel" );
  }


  @Override
  public void next()
  {
    switchPanel( 4 );
  }


  @Override
  public void back()
  {
    switchPanel( 1 );
  }

}
